/*
 * Shows a modal progress screen for one background request, identified by the reqId extra, and
 * turns its outcome into this activity's result. While resumed, the activity observes the request
 * through ServiceManager. When update fires, or onResume finds the request no longer observable,
 * the result bundle is taken and passed to endWithResult, which can hold the screen open until the
 * reqWait minimum has passed. doEndWithResult sets the result intent, cancels the 30 second timer
 * once under a lock, and finishes. Outside touches and BACK are ignored.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * Activity controller for progress lout in ICVS Viewer.
 *
 */
public class ProgressController extends Activity implements Observer {
    final Logger log;

    /**
     * Request ID shared with ServiceManager. It defaults to RequestService.NO_ID when the intent
     * has no reqId, and it is kept across recreation through the saved instance state.
     */
    Long requestId;
    /**
     * Set false in onCreate and set true inside synchronized(this) in doEndWithResult, so the
     * timer is cancelled there by the first caller only.
     */
    Boolean finished;

    private boolean cancellable;
    private String message;

    /**
     * Milliseconds the screen must still stay up. It starts from the reqWait extra and is reduced
     * by the elapsed time in endWithResult.
     */
    private Long remainingWait;
    /**
     * Set in onCreate; endWithResult measures elapsed time from this point.
     */
    private long startTime;

    private Timer timeoutTimer;

    private boolean statusBarHiddenInLandscape = false;

    public ProgressController() {
        cancellable = false;
        startTime = 0L;
        log = Logger.getLogger(ProgressController.class);
    }

    /**
     * Receives the delayed result messages posted by endWithResult: what 1 means success and 2
     * means failure, with the result bundle attached as data.
     */
    private Handler resultHandler = new ProgressMessageHandler(this);

    /**
     * Created together with the activity, so its runnables run on the main thread; onResume posts
     * a ProgressTimeoutRunnable on it.
     */
    Handler timeoutHandler = new Handler();

    /**
     * Do real finalization of activity
     */
    final void doEndWithResult(Boolean success, Bundle data, ErrorDescription error) {
        // A data bundle takes precedence: the error is attached under reqError only when data is
        // null, so passing both returns just the data.
        int resultCode = success ? Activity.RESULT_OK : Activity.RESULT_CANCELED;

        Intent intent = new Intent();

        if (data != null) {
            intent.putExtras(data);
        } else if (error != null) {
            intent.putExtra("reqError", error);
        }

        setResult(resultCode, intent);

        // The check and the set happen under the activity's lock, so only the first caller cancels
        // the timer, while finish still runs on every call. This relies on onCreate having set
        // both finished and timeoutTimer.
        synchronized (this) {
            if (finished.equals(false)) {
                finished = true;
                timeoutTimer.cancel();
            }
        }

        finish();
    }

    /**
     * Do finalization of activity with specified parameters
     */
    final void endWithResult(Boolean success, Bundle data, boolean enforce, ErrorDescription error) {
        long curTime = System.currentTimeMillis();
        // Example: with reqWait 2000 and a call 500 ms after onCreate, 1500 ms remain. A negative
        // elapsed time, as when the clock moves back, drops the wait to zero so the end happens at
        // once.
        long progressTime = curTime - startTime;
        if (progressTime >= 0) {
            remainingWait -= progressTime;
        } else {
            remainingWait = 0L;
        }

        // Only enforced calls honour the wait: the result is replayed through resultHandler after
        // remainingWait ms. Otherwise the activity ends immediately.
        if (enforce && (remainingWait > 0)) {
            log.debug(String.format("Wait for %d ms", remainingWait));
            Message delayedMessage = resultHandler.obtainMessage((success) ? 1 : 2);
            delayedMessage.setData(data);
            resultHandler.sendMessageDelayed(delayedMessage, remainingWait);
        } else {
            this.doEndWithResult(success, data, error);
            this.log.debug("Calling doEndWithResult in ProgressController.endWithResult");
        }
    }

    /**
     * Cancels the request at the service and finishes with an error:
     * an unknown one when cancelled, a network timeout otherwise.
     */
    void stopRequest(boolean cancelled) {
        ServiceManager.getInstance().removeRequest(requestId);
        // Both branches pass enforce false, so the minimum wait is skipped. A cancel reports
        // ERR_UNKNOWN with code -2 and empty texts; the other branch reports ERR_NETW_ACCESS with
        // code -1, the localized no-internet texts and the tag timeout.
        if (cancelled) {
            ErrorDescription error = new ErrorDescription(ErrorCode.ERR_UNKNOWN, -2, "", "", "");
            this.endWithResult(false, null, false, error);
            finish();
        } else {
            String title = ZentaRixApplication.getAppContext().getString(R.string.errTitleNoInternet);
            String text = ZentaRixApplication.getAppContext().getString(R.string.errNetwUnavailable);
            ErrorDescription error = new ErrorDescription(ErrorCode.ERR_NETW_ACCESS, -1, title,
                    text, "timeout");
            this.endWithResult(false, null, false, error);
        }
    }

    /*
     * @see android.app.Activity#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        Rect dialogBounds = new Rect();
        getWindow().getDecorView().getHitRect(dialogBounds);

        // Touches inside the window go through normally. Outside touches are consumed and dropped,
        // so unlike the popup menu, a tap outside never dismisses this screen.
        if (dialogBounds.contains((int) ev.getX(), (int) ev.getY())) {
            return super.dispatchTouchEvent(ev);
        }

        return true; // don't forward outside touches
    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // do nothing: we cant dismiss this activity via BACK press
        log.debug("Dismissing not allowed.");
    }

    /*
     * @see android.app.Activity#onConfigurationChanged(android.content.res.Configuration)
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Applies only when the launcher asked for it. Any orientation other than landscape counts
        // as portrait and shows the system UI; landscape hides it.
        if (statusBarHiddenInLandscape) {
            boolean isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;
            if (isPortrait) {
                PlayerController.showSystemUi(this);
            } else {
                PlayerController.hideSystemUi(this);
            }
        }
    }

    /*
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug(null);

        Intent intent = getIntent();

        // Read before the first onConfigurationChanged call so the system UI state matches the
        // starting orientation.
        statusBarHiddenInLandscape = intent.getBooleanExtra("statusBarHiddenInLandscape", false);
        onConfigurationChanged(getResources().getConfiguration());

        requestId = intent.getLongExtra("reqId", RequestService.NO_ID);
        this.log.debug(String.format("Service task token: %d", requestId));
        cancellable = intent.getBooleanExtra("cancel", false);
        message = intent.getStringExtra("reqMessage");
        // The int extra, in ms, becomes the Long used by endWithResult; 0 means there is no
        // minimum display time.
        remainingWait = (long) intent.getIntExtra("reqWait", 0);
        startTime = System.currentTimeMillis();

        // The timer and the finished flag are set here because doEndWithResult uses both.
        // ProgressTimerTask runs after 30 seconds unless the timer is cancelled first.
        timeoutTimer = new Timer();
        finished = false;
        timeoutTimer.schedule(new ProgressTimerTask(this), 30000);

        setContentView(R.layout.progress);

        String messageText = message;
        boolean cancellableFlag = cancellable;

        final Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (messageText != null) {
            ((TextView) findViewById(R.id.txtActionTip)).setText(messageText);
        }

        Button cancelButton = (Button) findViewById(R.id.btnCancel);

        // The cancel button is shown only when the cancel extra is true, and its clicks go to
        // ProgressCancelListener.
        if (cancellableFlag) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new ProgressCancelListener(this));
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    /*
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        log.debug(null);
        // Stops a pending ProgressTimerTask if the activity goes away without a result. Cancelling
        // a Timer that doEndWithResult already cancelled has no further effect.
        timeoutTimer.cancel();
    }

    /*
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();

        this.log.debug("Deregistering from notifications...");
        ServiceManager manager = ServiceManager.getInstance();
        // While paused no update arrives. onResume fetches any result produced in the meantime
        // through takeResult.
        manager.removeObserver(requestId, this);
    }

    /*
     * @see android.app.Activity#onRestart()
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        log.debug(null);
    }

    /*
     * @see android.app.Activity#onRestoreInstanceState(android.os.Bundle)
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // These values replace the ones onCreate read from the intent.
        requestId = savedInstanceState.getLong("reqId");
        cancellable = savedInstanceState.getBoolean("cancel");
    }

    /*
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();

        this.log.debug("Registering as observer...");
        ServiceManager manager = ServiceManager.getInstance();

           
        // When addObserver returns false, the result is taken from ServiceManager at once instead
        // of waiting for update.
        if (manager.addObserver(requestId, this)) {
            // on your marks
        } else {
            // no few seconds left... get it!
            this.log.debug("Oops, the service shielded has gone...");

            Bundle completedData = manager.takeResult(requestId);
            Boolean result = false;
            // A missing bundle counts as failure: result stays false, and the activity ends with
            // RESULT_CANCELED and empty extras after any remaining minimum wait.
            if (completedData != null)
                result = completedData.getBoolean("reqStatus");
            this.log.debug(String.format("Check result: %s", result.toString()));
            this.endWithResult(result, completedData, true, null);
        }

        // Schedules ProgressTimeoutRunnable on the main thread 30 seconds after each resume.
        timeoutHandler.postDelayed(new ProgressTimeoutRunnable(this), 30000);
    }

    /*
     * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves only the request ID and the cancel flag, which onRestoreInstanceState reads back.
        outState.putLong("reqId", requestId);
        outState.putBoolean("cancel", cancellable);
        super.onSaveInstanceState(outState);
    }

    /*
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

        log.debug(null);
        AppUtils.startFlurrySession(this);
    }

    /*
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        log.debug(null);

        AppUtils.stopFlurrySession(this);
    }

    /*
     * @see java.util.Observer#update(java.util.Observable, java.lang.Object)
     */
    @Override
    public void update(Observable observable, Object data) {
        ServiceManager manager = ServiceManager.getInstance();
        // The notification data is the request ID as a Long. The result is taken by that ID, and
        // its reqStatus, which reads false when absent, decides success.
        Bundle completedData = manager.takeResult((Long) data);
        Boolean result = (Boolean) completedData.getBoolean("reqStatus");
        this.log.debug(String.format("Notification (%s) from observable received!", result.toString()));
        this.endWithResult(result, completedData, true, null);
    }
}
