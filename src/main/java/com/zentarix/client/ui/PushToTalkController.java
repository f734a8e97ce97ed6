/*
 * Runs a push-to-talk screen that records microphone audio while PushToTalkTimer counts down, then
 * sends the recording as a SERVICE_PUSH_TO_TALK request. getAudioRecord opens and starts an 8 kHz
 * mono 16-bit recorder. sendRecord packs the recorded bytes with session, server and camera
 * details, and showError resets the screen after a failure. The timer's onSecondChanged and
 * onFinished callbacks drive the countdown text and the switch to sending. onGlobalLayout picks
 * the portrait or landscape variant of the progress bar and cancel button, carrying their
 * visibility over.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

/**
 * Activity controller for PushToTalk window
 *
 */
public class PushToTalkController extends ObservingActivity implements
        ViewTreeObserver.OnGlobalLayoutListener,
        CountdownListener {
    final Logger log = Logger.getLogger(PlayerController.class);
    String sessionId = "";
    VideoServer server = null;
    VideoCamera camera = null;
    boolean cameraIsLocal = false;
    /**
     * Set true just before recordTask is cancelled in onDestroy, and false before the countdown's
     * own cancel in onFinished, so the two kinds of stop can be told apart.
     */
    boolean cancelRequested = false;
    /**
     * Read by onFinished and onDestroy to decide whether recordTask must be cancelled;
     * startRecordTask clears it when the task fails to start.
     */
    boolean recording = false;
    PushToTalkRecordTask recordTask = null;

    Button cancelButton, startButton;
    PushToTalkTimer timer;

    TextView countDownText;
    TextView countDownSecText;
    TextView actionText;
    TextView hintText;
    ProgressBar progressBar;
    private RelativeLayout timerLayout;
    /**
     * Set when starting the record task throws.
     */
    boolean taskFailed;

    private View overlayView;

    /**
     * The layout holds one progress bar and one cancel button per orientation; these helpers pick
     * the portrait or landscape variant.
     */
    private ProgressBar getProgressBar(boolean portrait) {
        return (ProgressBar)findViewById(portrait
            ? R.id.progressBarPortrait
            : R.id.progressBarLand
        );
    }

    private Button getCancelButton(boolean portrait) {
        return (Button)findViewById(portrait
            ? R.id.btnCancelPortrait
            : R.id.btnCancelLand
        );
    }

    /**
     * Passes this activity, as the global layout listener, to AppUtils together with the flag.
     * onCreate and onConfigurationChanged pass true, and onGlobalLayout passes false once it has
     * repositioned the views.
     */
    private void setOverlayVisible(boolean visible) {
        AppUtils.setGlobalLayoutListener(overlayView, this, visible);
    }

    /**
     * Built once, then reattached in onGlobalLayout to whichever cancel button matches the current
     * orientation.
     */
    View.OnClickListener cancelClickListener = new PushToTalkCancelListener(this);

    /**
     * Resets the screen to its initial state and shows a hint:
     * a recording error when no code is given, a sending error otherwise.
     */
    void showError(Integer errorCode) {
        log.debug(null);
        // Returns the screen to its ready state: the countdown stops and its canvas is cleared,
        // start is shown and enabled, and the cancel button replaces the progress bar.
        timer.cancelCountDown();
        timer.clearCanvas();
        countDownText.setVisibility(View.GONE);
        countDownSecText.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);
        startButton.setEnabled(true);
        actionText.setText(getString(R.string.vPushToTalk_txtActionDefault));
        // A null code marks a recording failure, which is what startRecordTask passes; any
        // non-null code marks a sending failure.
        if (errorCode == null) {
            hintText.setText(getString(R.string.vPushToTalk_txtHintErrorRecording));
        } else {
            hintText.setText(getString(R.string.vPushToTalk_txtHintErrorSending));
        }
        cancelButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    void sendRecord(byte[] buffer, int length) {
        log.debug("PTT: sending record request");
        // Only the first length bytes are sent, so the capture buffer can be larger than the
        // recording. For example, 5 seconds at 8000 samples of 2 bytes each is 80000 bytes.
        byte[] sound = new byte[length];
        System.arraycopy(buffer, 0, sound, 0, length);
        Bundle bundle = new Bundle();
        bundle.putString("sessionId", sessionId);
        bundle.putString("server", server.getServerId());
        bundle.putInt("camera", camera.getCameraId());
        bundle.putBoolean("cameraIsLocal", cameraIsLocal);
        // The local connection details come from the server even when cameraIsLocal is false.
        bundle.putString("localCameraIp", server.getHost());
        bundle.putInt("localCameraPort", server.getLocalPort());
        bundle.putString("localCameraPassword", server.getLocalPassword());
        // The declared format matches the recorder set up in getAudioRecord: 16-bit samples, one
        // channel, 8000 Hz.
        bundle.putString("sampleFormat", "s16le");
        bundle.putString("channels", "1");
        bundle.putString("sampleRate", String.valueOf(8000));
        bundle.putByteArray("soundRecordedForPushToTalk", sound);
        Long requestId = ServiceManager.getInstance().newRequestId();
        // If no request ID is available, nothing is sent and only an error is logged.
        if (requestId != RequestService.NO_ID) {
            // The callback goes to sendRequest under the new ID before ServiceManager dispatches
            // the request with this activity passed as observer.
            super.sendRequest(requestId, bundle, new PushToTalkRequestCallback(this));
            ServiceManager.getInstance().dispatchRequest(requestId, ServiceType.SERVICE_PUSH_TO_TALK, bundle, this);
        } else {
            log.error("cannot load ServiceManager (for sending record for PushToTalk)");
        }
    }

    /**
     * Marks the running recording as cancelled by the user, so it ends without being sent.
     */
    void stopRecording() {
        cancelRequested = true;
    }

    /**
     * The recording state shows no progress bar; it comes back while the record is sent.
     */
    void showRecordingUi() {
        progressBar.setVisibility(View.GONE);
    }

    void startRecordTask() {
        try {
            // A new task object is built for each start rather than reusing the one created in
            // onCreate.
            recordTask = new PushToTalkRecordTask(this);
            recordTask.execute(new Void[0]);
        } catch (Exception e) {
            log.error("failed to execute record task: mPushToTalkTask " + e);
            e.printStackTrace();
            taskFailed = true;
            recording = false;
            showError(null);
        }
    }

    @Override
    public void onFinished() {
        log.debug("onComplete called with mPushToTalkIsRecording " + recording);

        // The countdown has ended, so the screen switches to the sending state: start is disabled,
        // cancel is hidden and the progress bar is shown.
        startButton.setEnabled(false);
        countDownText.setVisibility(View.GONE);
        countDownSecText.setVisibility(View.GONE);
        startButton.setVisibility(View.VISIBLE);

        actionText.setText(getString(R.string.vPushToTalk_txtActionSending));
        hintText.setText(getString(R.string.vPushToTalk_txtHintSending));
        cancelButton.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);

        // A recording that is still running is cancelled with cancelRequested false, so this stop
        // can be told apart from the one onDestroy makes.
        if (recording) {
            log.debug("onComplete: stopping PushToTalkTask");
            cancelRequested = false;
            recordTask.cancel(false);
        }

        log.debug("TICKING COMPLETE");
    }

    @Override
    public void onSecondChanged(int second) {
        // Shows the number the timer passes on each tick; countDownSecText is left as laid out.
        countDownText.setText(String.valueOf(second));
        log.debug("TICK " + second);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // A rotation needs the orientation-specific views swapped again, which onGlobalLayout
        // does.
        setOverlayVisible(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.debug(null);

        Intent intent = getIntent();
        sessionId = intent.getStringExtra("sessionId");
        server = (VideoServer) intent.getParcelableExtra("server");
        camera = (VideoCamera) intent.getParcelableExtra("camera");
        cameraIsLocal = intent.getBooleanExtra("cameraIsLocal", false);
        boolean gotEnoughInfo = (sessionId != null) && (server != null) && (camera != null);
        // Without a session ID, server and camera, the activity sets RESULT_CANCELED and finishes.
        if (!gotEnoughInfo) {
            log.error("Not enough setup information supplied.");
            setResult(RESULT_CANCELED);
            finish();
        }
        recordTask = new PushToTalkRecordTask(this);
        cancelRequested = false;

        setContentView(R.layout.pushtotalk);
        AppUtils.lockLandscapeOnTv(this);

        final Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window fills the screen with a transparent background, sits at the bottom, and
        // leaves the content behind it undimmed.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.gravity = Gravity.BOTTOM;
        layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(layoutParams);

        countDownText = (TextView) findViewById(R.id.txtCountDown);
        countDownText.setTypeface(TypefaceUtils.getRobotoRegular(this));
        countDownSecText = (TextView) findViewById(R.id.txtCountDownSec);
        countDownSecText.setTypeface(TypefaceUtils.getRobotoMedium(this));
        actionText = (TextView) findViewById(R.id.txtAction);
        actionText.setTypeface(TypefaceUtils.getRobotoMedium(this));
        hintText = (TextView) findViewById(R.id.txtHint);
        hintText.setTypeface(TypefaceUtils.getRobotoRegular(this));

        timerLayout = (RelativeLayout)findViewById(R.id.surfaceViewTimerLout);

        // This is the initial choice of progress bar and cancel variant; onGlobalLayout revisits
        // it after each handled layout.
        boolean isPortrait = getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT;

        progressBar = getProgressBar(isPortrait);
        
        cancelButton = getCancelButton(isPortrait);
        cancelButton.setTypeface(TypefaceUtils.getRobotoMedium(this));
       
        timer = (PushToTalkTimer) findViewById(R.id.surfaceViewTimer);
        // Drawing the timer's surface on top of the window with a transparent pixel format lets
        // the countdown show over the transparent background.
        timer.setZOrderOnTop(true);
        log.debug("setting timer listener");
        timer.setListener(this);
        timer.getHolder().setFormat(PixelFormat.TRANSPARENT);
        timer.invalidate();
        
        startButton = (Button) findViewById(R.id.btnStart);
        startButton.setOnClickListener(new PushToTalkStartListener(this));

        overlayView = AppUtils.getContentView(this);
        setOverlayVisible(true);
    }

    @Override
    protected void onDestroy() {
        log.debug("destroying with mPushToTalkIsRecording " + recording);
        // The countdown stops first. A running recording is then cancelled with cancelRequested
        // set to true.
        timer.cancelCountDown();

        if (recording) {
            cancelRequested = true;
            recordTask.cancel(false);
        }

        super.onDestroy();
    }

    /**
     * True until the first onGlobalLayout, which shows the cancel button whatever its earlier
     * state.
     */
    private boolean firstLayout = true;

    @Override
    public void onGlobalLayout() {
        boolean isPortrait = getResources().getConfiguration().orientation
            == Configuration.ORIENTATION_PORTRAIT;

        // The current bar's visibility is copied to the variant for the new orientation, and the
        // other variant is hidden; a null bar counts as GONE.
        int progressVisibility = (progressBar == null)
            ? View.GONE
            : progressBar.getVisibility();

        progressBar = getProgressBar(isPortrait);
        progressBar.setVisibility(progressVisibility);
        getProgressBar(!isPortrait).setVisibility(View.GONE);

        // After the first pass, the cancel button keeps its earlier visibility, so a screen in the
        // sending state keeps it hidden after rotation.
        int cancelVisibility = firstLayout
            ? View.VISIBLE
            : (cancelButton == null)
                ? View.GONE
                : cancelButton.getVisibility();

        cancelButton = getCancelButton(isPortrait);
        cancelButton.setVisibility(cancelVisibility);
        getCancelButton(!isPortrait).setVisibility(View.GONE);

        cancelButton.setOnClickListener(cancelClickListener);

        int size = getResources().getDimensionPixelSize(R.dimen.ptt_timer_size);
        RelativeLayout.LayoutParams timerLp =
            new RelativeLayout.LayoutParams(size,size);
        // Portrait centres the timer; landscape aligns it to the bottom of its parent and lifts it
        // with a bottom margin.
        timerLp.addRule(isPortrait
            ? RelativeLayout.CENTER_IN_PARENT
            : RelativeLayout.ALIGN_PARENT_BOTTOM
        );
        timerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);

        int bottomMargin = 0;
        if (!isPortrait) {
            int parentHeight = ((View)timerLayout.getParent()).getHeight();
            // The margin first centres the timer vertically. If the space left above it is smaller
            // than the landscape text height, the timer moves down so exactly that height remains
            // above. Example: parent 260, timer 200 and text 48 give middleY 30; 30 is under 48,
            // so the margin becomes 260 - 48 - 200 = 12.
            int middleY = (parentHeight - size) / 2;
            bottomMargin = middleY;

            int textHeight = getResources()
                .getDimensionPixelSize(R.dimen.ptt_land_text_size);
            int timerBottom = parentHeight - middleY - size;
            if (timerBottom < textHeight) {
                bottomMargin = parentHeight - textHeight - size;
            }
        }
        timerLp.setMargins(0,0,0, bottomMargin);

        timerLayout.setLayoutParams(timerLp);

        // System bars are shown in portrait and hidden in landscape, in step with the layout just
        // chosen.
        if (isPortrait) {
            PlayerController.showSystemUi(this);
        } else {
            PlayerController.hideSystemUi(this);
        }

        log.debug("onRotate, first=" + firstLayout);

        firstLayout = false;
        // Passes false once the views match the orientation; onCreate and onConfigurationChanged
        // pass true again before the next handled layout.
        setOverlayVisible(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        log.debug(null);
        AppUtils.startFlurrySession(this);
    }

    @Override
    protected void onStop() {
        log.debug(null);
        super.onStop();

        AppUtils.stopFlurrySession(this);
    }

    final AudioRecord getAudioRecord() {
        log.debug(null);

        // The minimum buffer size for 8000 Hz mono 16-bit PCM; an error code here makes the method
        // return null.
        final int minSize =
                AudioRecord.getMinBufferSize(8000,
                        AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);

        log.debug("getAudioRecord 1");

        AudioRecord audio = null;
        // Eighty times the minimum. For example, a 640 byte minimum gives 51200 bytes, which is
        // 3.2 seconds at 16000 bytes per second.
        final int internalBufferSize = minSize * 80;
        if (minSize == AudioRecord.ERROR
                || minSize == AudioRecord.ERROR_BAD_VALUE
                || minSize == AudioRecord.ERROR_INVALID_OPERATION) {
            log.error("AudioRecord.getMinBufferSize returned error "
                    + minSize);
            audio = null;
        } else {
            log.debug("internalBufferSize for the sound recording in AudioRecord :"
                            + internalBufferSize
            );
            log.debug("getAudioRecord 2");
            audio = new AudioRecord(MediaRecorder.AudioSource.MIC,
                    8000,
                    AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT,
                    internalBufferSize
            );
            log.debug("getAudioRecord 3");
            final int audioState = audio.getState();
            // A recorder that failed to initialize is released and null is returned, so callers
            // must handle null.
            if (audioState != AudioRecord.STATE_INITIALIZED) {
                log.error("bad AudioRecord state " + audioState);
                try {
                    audio.release();
                } catch (Exception e) {
                    log.error("error releasing uninitialized AudioRecord");
                }
                audio = null;
            } else if (audio.getState() == AudioRecord.STATE_INITIALIZED ) {
                log.debug("startRecording");
                // The returned recorder is already recording and is not released here, so stopping
                // and releasing it is left to the caller.
                audio.startRecording();
                log.debug("getAudioRecord 4");
            } else {
                log.error("failed to startRecording");
                audio.release();
                audio = null;
            }
        }

        return audio;
    }
}
