/*
 * Runs step 4 of the camera setup wizard: it polls the server's camera list until the new camera
 * appears and then opens CamerasListController on it, or goes to step 5 with an error code. The
 * camera answer comes as intent extras from step 3 or, when those hold no ip, later from the bound
 * service, read in onServiceConnected and onResume; a known ip with a status of 0 or less leads to
 * step 5. Polling runs on the main Handler: startRosterPolling sets rosterUpdating, arms a
 * two-minute timeout and posts rosterPoller, and updateRoster sends the camera list request with
 * WizardStep4RosterCallback. onPause cancels the timeout, drops all posted callbacks and clears
 * rosterUpdating, and onResume may start polling again.
 */
package com.zentarix.client.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.QrcodeBinder;
import com.zentarix.client.services.QrcodeHttpService;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.services.gcm.Broadcaster;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

public class WizardStep4Controller extends ObservingActionBarActivity {

    final Logger log = Logger.getLogger(WizardStep4Controller.class);

    /**
     * 120000 ms, measured from the start of polling or from the last restartTimeout.
     */
    private final static int POLL_TIMEOUT_MILLIS = 1000 * 60 * 2;

    private final int startState = 1;

    private PowerManager.WakeLock wakeLock;

    /**
     * Camera name from step 3, passed to step 5 under the key cameraName.
     */
    String serverName = "";
    /**
     * Camera answer from the extras or the service; reqError is replaced by fixed codes on the
     * error paths that lead to step 5.
     */
    String ip = "";
    int status = 0;
    int reqError = 0;

    /**
     * Null until a camera list reply fills it; openCameraIfFound uses only its first entry.
     */
    VideoServer server = null;


    QrcodeHttpService qrService = null;
    boolean bound = false;
    /**
     * True once an ip is known from the extras or the service; while false, onStart binds the
     * service and onResume listens for broadcasts.
     */
    boolean ipKnown = false;
    int attempts = 0;

    int counter = 0;
    /**
     * Gate for polling: set by startRosterPolling and cleared by onPause, and updateRoster sends
     * nothing while it is false.
     */
    AtomicBoolean rosterUpdating = new AtomicBoolean(false);
    TimerTask timeoutTimer = null;


    /**
     * Main-thread Handler carrying the poller, its 5 s retries and the timeout task; onPause
     * removes all of them at once.
     */
    Handler handler = new Handler();
    AsyncTask task;
    /**
     * Set when polling starts and flipped back by openCameraIfFound with compareAndSet, so the
     * cameras list opens at most once.
     */
    AtomicBoolean cameraPending = new AtomicBoolean(false);
    Runnable rosterPoller = new RosterPollRunnable(this);


    protected Handler updateHandler = new WizardStep4RosterHandler(this);


    /**
     * Handles an error returned for the roster request.
     */
    void handleRosterError(ErrorDescription description) {

        // Codes 10002 and 10017 of the logical type lead to a fresh sign-in with the saved
        // credentials, other logical errors end in step 5, and non-logical errors are retried.
        if (description.getType() == ErrorCode.ERR_LOGICAL
                && (description.getCode() == 10002 || description.getCode() == 10017)) {
            // sign in again with the stored credentials
            ZentaRixApplication.clearSession(this);
            // Needs both saved values; if either is missing, step 5 gets error 90002.
            String login = ZentaRixApplication.getSavedLogin(this);
            String password = ZentaRixApplication.getSavedPassword(this);
            if (login != null && password != null) {
                Bundle bundle = new Bundle();
                bundle.putString("login", login);
                bundle.putString("password", password);
                bundle.putString("clientType", "android");
                bundle.putString("clientVersion", ZentaRixApplication.getAppVersion());
                // ProgressController shows the login request without a cancel option and returns
                // its result to onActivityResult under request code 1; if startRequest returns
                // NO_ID nothing else happens here.
                Long requestId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_REQUEST_LOGIN, bundle);
                if (requestId != RequestService.NO_ID) {
                    Intent intent = new Intent(this, ProgressController.class);
                    intent.putExtra("cancel", false);
                    intent.putExtra("reqId", requestId);
                    intent.putExtra("reqMessage", getString(R.string.vEvents_msgSigningIn));
                    startActivityForResult(intent, 1);
                }
            }
            else {
                reqError = 90002;
                openStep5();
            }
        }
        else if (description.getType() != ErrorCode.ERR_LOGICAL) {
            log.warn(String.format("Got roster error: code = %d, type = %s; ignoring it...",
                    description.getCode(), description.getType()));
            // Retries through the same poller after 5000 ms; the timeout armed in
            // startRosterPolling is not restarted by these retries.
            handler.postDelayed(rosterPoller, 5000L);
        }
        else {
            log.error(String.format("Got roster error: %d", description.getCode()));
            reqError = 90000;
            openStep5();
        }
    }


    /**
     * Starts the waiting time again.
     */
    void restartTimeout() {

        // Cancelling first keeps at most one timeout on the handler; the TimerTask is used only as
        // a Runnable, run by the handler rather than a Timer.
        cancelTimeout();
        timeoutTimer = new WizardStep4TimeoutTask(this);
        handler.postDelayed(timeoutTimer, POLL_TIMEOUT_MILLIS);
    }


    /**
     * Closes the communication with the camera.
     */
    private void unbindQrService() {

        if (bound) {
            unbindService(serviceConnection);
            bound = false;
        }
    }


    /**
     * Turn off Qr Service and unbind from it.
     */
    final void stopSetup() {
        // Unbinding first, as in step 3, because a bound service is not stopped by stopService
        // alone.
        unbindQrService();
        stopService(new Intent(this, QrcodeHttpService.class));
    }


    /**
     * Starts camera search in the roster.
     */
    final void startRosterPolling() {

        // compareAndSet turns a second call while polling is active into a no-op, so onCreate
        // followed by onResume posts the poller once.
        if (rosterUpdating.compareAndSet(false, true)) {
            cameraPending.set(true);
            // Maximum waiting time is 2 minutes, counted again whenever polling restarts.
            restartTimeout();
            log.info("Wait for camera in roster...");
            // post runs rosterPoller on a later turn of the main loop, not inside this call.
            handler.post(rosterPoller);
        }

    }


    /**
     * Opens the cameras list with the new camera once the server has one.
     */
    void openCameraIfFound() {

        // Requires a server with at least one camera and cameraPending still true; compareAndSet
        // flips it so only the first matching call opens the list.
        if (server != null && server.size() > 0 && cameraPending.compareAndSet(true, false)) {
            // Empties cameraName in the qr_wizard preferences; commit writes synchronously before
            // the activity changes.
            SharedPreferences.Editor editor = getSharedPreferences("qr_wizard", MODE_PRIVATE).edit();
            editor.putString("cameraName", "");
            editor.commit();
            VideoCamera camera = (VideoCamera) server.get(0);
            log.debug("sid = " + server.getServerId() + ", cid = " + camera.getCameraId());
            Intent intent = new Intent(this, CamerasListController.class);
            intent.putExtra("sid", server.getServerId());
            // The camera id is cast to int for the extra.
            intent.putExtra("cid", (int) camera.getCameraId());
            // CLEAR_TOP with SINGLE_TOP reuses a cameras list already in the task and removes the
            // wizard screens above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            finish();
        }
    }


    /**
     * Reacts to camera status broadcasts.
     */
    private final BroadcastReceiver rosterReceiver = new WizardStep4Receiver(this);



    /**
     * Requests the roster list
     */
    final void updateRoster() {

        // Called while polling is stopped, such as after onPause, it only logs.
        if (!rosterUpdating.get()) {
            log.error("Should not update roster");
        }
        else {
            Bundle bundle = new Bundle();
            bundle.putString("sessionId", ZentaRixApplication.getSessionId());
            // The callback is registered under a fresh id before the request is dispatched with
            // it; if newRequestId returns NO_ID, no request is sent.
            Long serviceId = ServiceManager.getInstance().newRequestId();
            if (serviceId != RequestService.NO_ID) {
                super.sendRequest(serviceId, bundle, new WizardStep4RosterCallback(this));
                ServiceManager.getInstance().dispatchRequest(serviceId, ServiceType.SERVICE_CAMERAS_LIST, bundle, WizardStep4Controller.this);
            }
        }
    }


    /**
     * Do the leap forward.
     */
    final void openStep5() {

        Intent intent = new Intent(WizardStep4Controller.this, WizardStep5Controller.class);
        intent.putExtra("reqError", reqError);
        // Passes the camera name under the key cameraName, with reqError; finish removes step 4,
        // so back from step 5 skips it.
        intent.putExtra("cameraName", serverName);
        startActivity(intent);
        finish();
    }


    /**
     * Stop waiting.
     */
    final void cancelTimeout() {

        if (timeoutTimer != null) {
            // The field is nulled so cancelTimeout and restartTimeout can be called repeatedly.
            handler.removeCallbacks(timeoutTimer);
            timeoutTimer = null;
        }
    }


    /**
     * Marks the camera ip as known.
     */
    boolean markIpKnown() {

        // Sets only the flag, not ip; the return value is always true.
        ipKnown = true;
        return true;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        log.debug(null);

        switch(requestCode) {
            // Request code 1 is the sign-in started in handleRosterError.
            case 1:

                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            // On success the new session is stored and the camera list is
                            // requested again with its id.
                            SessionInfo sessionInfo = extras.getParcelable("reqResult");
                            ZentaRixApplication.setSessionId(sessionInfo.getSessionId());
                            ZentaRixApplication.saveSession(this, sessionInfo);
                            updateRoster();
                        }
                    }
                }
                else if (resultCode == RESULT_CANCELED) {
                    // A canceled sign-in with error extras sends 90001 to step 5; other result
                    // codes, or missing data or extras, do nothing.
                    if (data != null) {
                        Bundle extras = data.getExtras();
                        if (extras != null) {
                            ErrorDescription error = extras.getParcelable("reqError");
                            log.error(String.format("Get session error: %d", error.getCode()));
                            reqError = 90001;
                            openStep5();
                        }
                    }
                }
                break;
            }
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();
        // Mirrors the entry slide set in onCreate.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);


        log.debug(null);

        Intent intent = getIntent();

        // all extras are required
        serverName = intent.getStringExtra("serverName");
        // The -1 defaults mark a missing int extra, so a status or error of exactly -1 also counts
        // as missing.
        boolean suppliedEnoughInfo = serverName != null;
        ip = intent.getStringExtra("ip");
        suppliedEnoughInfo = suppliedEnoughInfo && (ip != null);
        status = intent.getIntExtra("status", -1);
        suppliedEnoughInfo = suppliedEnoughInfo && (status != -1);
        reqError = intent.getIntExtra("reqError", -1);
        suppliedEnoughInfo = suppliedEnoughInfo && (reqError != -1);
        // An empty ip, as sent when Next is pressed in step 3 before an answer, leaves ipKnown
        // false, so onStart binds the service.
        ipKnown = ip != null && !ip.equals("");
        if (!suppliedEnoughInfo) {
            log.error("Not enough setup information supplied.");
            finish();           // nothing to do
        }
        else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            PowerManager powerManager = (PowerManager)getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "WizardStep4Controller");
            setContentView(R.layout.wizard_step4);
            AppUtils.lockLandscapeOnTv(this);
            AppUtils.lockOrientationIfPortraitOnly(this);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.vSetup4_txtStep4);
            actionBar.setIcon(R.drawable.actionbar_appicon);

            // on-screen text
            TextView txtComment = (TextView)findViewById(R.id.txtComment);
            txtComment.setTypeface(TypefaceUtils.getRobotoRegular(this));
            TextView txtWait = (TextView)findViewById(R.id.txtWait);
            txtWait.setTypeface(TypefaceUtils.getRobotoRegular(this));

            // A known ip with status 0 or less goes to step 5 without polling.
            if (ipKnown && status <= 0) {
                openStep5();
            }
            else {
                // Poll function will request camera roster list
                // There are two possible outcomes - camera is in the roster list (has connected)
                // or is not there. Then - error with camera status and step 5
                startRosterPolling();
            }
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Unlike step 3, this menu has no next action.
        getMenuInflater().inflate(R.menu.back_button_only_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {

        log.debug(null);
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    protected void onPause() {

        log.debug(null);
        cancelTimeout();
        log.info("Don't update roster anymore");
        // null removes every callback and message on this handler, including queued polls, retries
        // and the timeout.
        handler.removeCallbacksAndMessages(null);
        rosterUpdating.set(false);

        try {
            unregisterReceiver(rosterReceiver);
        }
        catch(IllegalArgumentException ignore) {
            // receiver was not registered
        }
        super.onPause();
    }


    @Override
    protected void onResume() {

        super.onResume();
        log.debug(null);

        // With the ip unknown, an answer the service already holds takes the place of the
        // broadcast, and stopSetup then ends the service since nothing more is awaited.
        if (!ipKnown) {
            ipKnown = qrService != null && qrService.isReady();
            if (ipKnown) {
                ip = qrService.getIp();
                status = qrService.getStatus();
                reqError = qrService.getReqError();
                ipKnown = true;
                log.debug(String.format("Received notification while app was inactive: ip = %s, status = %d, error = %d", ip, status, reqError));
                stopSetup();
                // A positive status continues to polling; 0 or less goes to step 5.
                if (status > 0) {
                    startRosterPolling();
                }
                else {
                    openStep5();
                }
            }
            else {
                // normal registration
                registerReceiver(rosterReceiver, new IntentFilter(Broadcaster.cameraStatusAction));
                startRosterPolling();
            }
        }
        else {
            // With the ip known, polling resumes only for a positive status, because a failure
            // status has already gone to step 5.
            if (status > 0) {
                startRosterPolling();
            }
        }
    }


    @Override
    protected void onStart() {

        super.onStart();
        log.debug(null);

        AppUtils.startFlurrySession(this);
        wakeLock.acquire();

        // Bound only while the ip is unknown; once it is known the service answer is no longer
        // needed.
        if (!ipKnown) {
            // Bind to the service
            bindService(new Intent(this, QrcodeHttpService.class), serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    protected void onStop() {

        super.onStop();
        log.debug(null);
        wakeLock.release();
        // Unbinds only when onServiceConnected has set bound.
        unbindQrService();
        AppUtils.stopFlurrySession(this);
    }

    // Connection to the Qr code service
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {

            QrcodeBinder binder = (QrcodeBinder) service;
            qrService = binder.getService();
            bound = true;
            // This stores the answer. A failure status moves to step 5 here; polling happens in onResume.
            if (qrService.isReady()) {
                ipKnown = true;
                ip = qrService.getIp();
                status = qrService.getStatus();
                reqError = qrService.getReqError();
                if (status <= 0) {
                    openStep5();
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            bound = false;
        }
    };


}
