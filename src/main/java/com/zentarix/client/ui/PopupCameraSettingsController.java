/*
 * Shows a small camera-settings popup with a summary panel and two sub-panels, one for video
 * quality (levels 0 to 3) and one for IR LED level (levels 0 to 2), and switches between them by
 * changing the visibility of the three layouts. onCreate reads the session, server, camera and
 * both current settings from the launching intent, and refreshSettingTexts then copies the held
 * values into the summary texts and radio groups. A changed video quality is returned to the
 * caller at once through setResult and finish. A changed IR LED level is first pushed to the
 * camera as a request shown by ProgressController, and onActivityResult handles its retries and
 * outcome. The static panel helpers take the activity as a parameter and work on its
 * package-visible fields.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.IrLedSettings;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

public class PopupCameraSettingsController extends Activity {
    private final Logger log = Logger.getLogger(PopupCameraSettingsController.class);

    /**
     * Re-sends left for the current IR LED push; closeIrLedPanel sets it to 2 before each push and
     * onActivityResult counts it down.
     */
    int retryCount = 0;
    /**
     * videoQualitySetting holds the selection (0 to 3) and initialVideoQualitySetting the value
     * received at launch; closeVideoQualityPanel returns a result only when the two differ.
     */
    int videoQualitySetting;
    int initialVideoQualitySetting;
    /**
     * IR LED level last confirmed for the camera: taken from the intent, replaced only after a
     * push that counts as saved, and used to revert irLedSettings when a push fails.
     */
    int originalIrLedState = 0;
    IrLedSettings irLedSettings = null;

    private String sessionId = "";
    private VideoServer server = null;
    private VideoCamera camera = null;
    private boolean cameraIsLocal = false;

    /**
     * Set only when a push counts as saved; onActivityResult uses it to choose between finishing
     * with a result and going back to the summary panel.
     */
    private boolean irLedSaved = false;

    /**
     * Record which sub-panel is showing; the show and close helpers keep these flags in step with
     * the layout visibility.
     */
    boolean irLedPanelVisible = false;
    boolean videoQualityPanelVisible = false;

    private TextView irLedSettingText;
    private TextView videoQualitySettingText;

    LinearLayout initialLayout;
    LinearLayout irLedLayout;
    LinearLayout videoQualityLayout;
    private ProgressBar progressBar;

    private RelativeLayout irLedButtonLayout;
    private RelativeLayout videoQualityButtonLayout;
    private Button doneButton;
    private RelativeLayout irLedBackButton;
    private RelativeLayout videoQualityBackButton;


    RadioGroup irLedGroup;
    RadioGroup videoQualityGroup;

    /**
     * Request code passed to startActivityForResult for the progress screen and matched in
     * onActivityResult.
     */
    private final int REQUEST_CODE_PUSH_IR_LED_SETTINGS = 0;
    private final int REQUEST_CODE_NONE = 0;

// refresh the texts to reflect the current state

    final void refreshSettingTexts() {
        // Precondition: the text views and radio groups must already be looked up, which is why
        // onCreate calls this only after its findViewById calls. An unexpected level is logged in
        // default and then falls through into case 0, so it is shown as level 0.
        switch (videoQualitySetting) {
            default:
                log.error("unexpected mVideoQualitySettings value");
            case 0:
                videoQualitySettingText.setText(R.string.vPopupCameraSettings_txtVideoQualitySetting0);
                // A space is appended to each summary text, just as onCreate appends one to every
                // radio label.
                videoQualitySettingText.setText(videoQualitySettingText.getText() + " ");
                // RadioGroup.check does nothing when the id is already checked, so checking button
                // 2 first makes the check of button 1 a real change that reaches the group's
                // listener.
                videoQualityGroup.check(R.id.radioVideoQualityState2);
                videoQualityGroup.check(R.id.radioVideoQualityState1);
                break;
            case 1:
                videoQualitySettingText.setText(R.string.vPopupCameraSettings_txtVideoQualitySetting1);
                videoQualitySettingText.setText(videoQualitySettingText.getText() + " ");
                videoQualityGroup.check(R.id.radioVideoQualityState2);
                break;
            case 2:
                videoQualitySettingText.setText(R.string.vPopupCameraSettings_txtVideoQualitySetting2);
                videoQualitySettingText.setText(videoQualitySettingText.getText() + " ");
                videoQualityGroup.check(R.id.radioVideoQualityState3);
                break;
            case 3:
                videoQualitySettingText.setText(R.string.vPopupCameraSettings_txtVideoQualitySetting3);
                videoQualitySettingText.setText(videoQualitySettingText.getText() + " ");
                videoQualityGroup.check(R.id.radioVideoQualityState4);
                break;
        }
        // The IR LED level uses the same mapping: levels 0, 1 and 2 select buttons 1, 2 and 3, and
        // any other level is logged and shown as level 0.
        switch (irLedSettings.getLevel()) {
            default:
                log.error("unexpected mIrLedSettings value");
            case 0:
                irLedSettingText.setText(R.string.vPopupCameraSettings_txtIrLedSetting0);
                irLedSettingText.setText(irLedSettingText.getText() + " ");
                irLedGroup.check(R.id.radioIrLedState2);
                irLedGroup.check(R.id.radioIrLedState1);
                break;
            case 1:
                irLedSettingText.setText(R.string.vPopupCameraSettings_txtIrLedSetting1);
                irLedSettingText.setText(irLedSettingText.getText() + " ");
                irLedGroup.check(R.id.radioIrLedState2);
                break;
            case 2:
                irLedSettingText.setText(R.string.vPopupCameraSettings_txtIrLedSetting2);
                irLedSettingText.setText(irLedSettingText.getText() + " ");
                irLedGroup.check(R.id.radioIrLedState3);
                break;
        }
    }

// switch to the video quality panel
    static void showVideoQualityPanel(PopupCameraSettingsController controller) {
        controller.videoQualityPanelVisible = true;
        controller.irLedPanelVisible = false;
        controller.irLedLayout.setVisibility(View.GONE);
        controller.initialLayout.setVisibility(View.GONE);
        controller.videoQualityLayout.setVisibility(View.VISIBLE);
    }

// leave the IR LED panel, pushing a changed selection unless cancelled
    static void closeIrLedPanel(PopupCameraSettingsController controller, boolean cancelled) {
        if (!cancelled) {
            int state;
            // Maps the checked radio button back to a level: button 2 gives 1, button 3 gives 2,
            // and button 1 or no selection gives 0.
            switch (controller.irLedGroup.getCheckedRadioButtonId()) {
                case R.id.radioIrLedState2:
                    state = 1;
                    break;
                case R.id.radioIrLedState3:
                    state = 2;
                    break;
                default:
                    state = 0;
                    break;
            }
            // A level equal to the confirmed one needs no request, so it falls through to the
            // plain close below.
            if (controller.originalIrLedState != state) {
                controller.irLedSettings = new IrLedSettings(state);
                // Example: starting from 2, onActivityResult re-sends after the first and second
                // cancelled attempts (2 to 1, then 1 to 0) and stops on the third (0 to -1), so at
                // most three attempts are made.
                controller.retryCount = 2;
                controller.pushIrLedSettings();
                // Returning here leaves the IR LED panel visible; onActivityResult hides it once
                // the push has been answered.
                return;
            }
        }
        // Reached on cancel or an unchanged level: the radio group is reset from irLedSettings,
        // which discards any unsaved selection.
        controller.refreshSettingTexts();
        controller.irLedPanelVisible = false;
        controller.irLedLayout.setVisibility(View.GONE);
        controller.initialLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Returns true only when the push failed with an error the user should see. RESULT_OK gives
     * false, and so does an error whose type is ERR_REPLY or ERR_LOGICAL. Any other failure gives
     * true, including one with no readable error description; for example, RESULT_CANCELED with no
     * extras returns true.
     */
    private boolean checkPushResult(int resultCode, Intent intent) {
        boolean result = false;

// extract any error description, if there was an error
        if (resultCode != RESULT_OK) {
            Bundle extras = null;
            ErrorDescription kError = null;
            boolean ignore = false;

            try {
                // A null intent makes getExtras throw; the exception is logged and extras stays
                // null, so the failure is handled as an error without a description.
                extras = intent.getExtras();
            } catch (Exception e) {
                log.error("exception in getExtras: " + e);
            }
            if (extras != null) {
                try {
                    // A missing or unreadable reqError leaves kError null, which also counts as a
                    // reportable error.
                    kError = extras.getParcelable("reqError");
                    log.error(kError.getHeading() + ": " + kError.getMessage());
                } catch (Exception e) {
                    log.error("exception reading kError: " + e);
                }

// certain errors are not reported to the user
                if (kError != null) {
                    if (kError.getType() == ErrorCode.ERR_REPLY ||
                            kError.getType() == ErrorCode.ERR_LOGICAL) {
                        ignore = true;
                    }
                    if (ignore) {
                        log.warn("Ignoring error: " + kError.toString());
                    }
                }
            }
            else {
                log.error("result code: " + resultCode + " with null error description (timeout?)");
            }
            result = !ignore;
        }

        return result;
    }

    /**
     * Builds the arguments for the IR LED push, covering both the session route and the direct
     * local-camera route. It then starts the request and opens ProgressController on the request
     * id, so the outcome comes back through onActivityResult. Precondition: server, camera and
     * irLedSettings must be set.
     */
    final void pushIrLedSettings() {
        final Bundle args = new Bundle();
        Long reqId;
        Intent intent;

// build the push request
        args.putString("sessionId", sessionId);
        args.putString("server", server.getServerId());
        args.putInt("camera", camera.getCameraId());
        args.putInt("state", irLedSettings.getLevel());
        args.putBoolean("cameraIsLocal", cameraIsLocal);
        args.putString("localCameraIp", server.getHost());
        args.putInt("localCameraPort", server.getLocalPort());
        args.putString("localCameraPassword", server.getLocalPassword());

        reqId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_PUSH_IR_LED_SETTINGS, args);
        // With NO_ID no progress screen opens and no result arrives, so the popup stays on the IR
        // LED panel.
        if (reqId != RequestService.NO_ID) {
            intent = new Intent(PopupCameraSettingsController.this, ProgressController.class);
            // A RESULT_CANCELED returned by the progress screen is what onActivityResult treats as
            // a reason to retry while retryCount allows.
            intent.putExtra("cancel", false);
            intent.putExtra("reqId", reqId);
            intent.putExtra("reqMessage", getString(R.string.vEvents_msgLoading));
            intent.putExtra("statusBarHiddenInLandscape", true);
            startActivityForResult(intent, REQUEST_CODE_PUSH_IR_LED_SETTINGS);
        }
    }

// switch to the IR LED panel
    static void showIrLedPanel(PopupCameraSettingsController controller) {
        controller.videoQualityPanelVisible = false;
        controller.irLedPanelVisible = true;
        controller.videoQualityLayout.setVisibility(View.GONE);
        controller.initialLayout.setVisibility(View.GONE);
        controller.irLedLayout.setVisibility(View.VISIBLE);
    }

// leave the video quality panel, returning a changed selection unless cancelled
    static void closeVideoQualityPanel(PopupCameraSettingsController controller, boolean cancelled) {
        if (!cancelled) {
            // Maps the checked button to a level: buttons 2, 3 and 4 give 1, 2 and 3, and button 1
            // or no selection gives 0. When cancelled, the previous level is kept and
            // refreshSettingTexts resets the radio group to it.
            switch (controller.videoQualityGroup.getCheckedRadioButtonId()) {
                case R.id.radioVideoQualityState2:
                    controller.videoQualitySetting = 1;
                    break;
                case R.id.radioVideoQualityState3:
                    controller.videoQualitySetting = 2;
                    break;
                case R.id.radioVideoQualityState4:
                    controller.videoQualitySetting = 3;
                    break;
                default:
                    controller.videoQualitySetting = 0;
                    break;
            }
        }
        controller.refreshSettingTexts();
        // Example: launched with level 1 and closed with button 3 checked, the level becomes 2, so
        // the popup finishes and returns level 2 together with the current irLedSettings. An
        // unchanged level just goes back to the summary panel.
        if (controller.initialVideoQualitySetting != controller.videoQualitySetting) {
            Intent resultIntent = new Intent();

            resultIntent.putExtra("videoQualitySettings", controller.videoQualitySetting);
            // Both result paths in this class put the video quality and the IR LED settings into
            // the result, under the same keys.
            resultIntent.putExtra("reqIrLedSettings", controller.irLedSettings);

            controller.setResult(RESULT_OK, resultIntent);
            controller.finish();
        }
        else {
            controller.videoQualityPanelVisible = false;
            controller.videoQualityLayout.setVisibility(View.GONE);
            controller.initialLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
// dismiss the popup only if the touch location is not within the activity
        {
            // The decor view's hit rectangle is compared with the event's coordinates. Only an
            // ACTION_DOWN outside it closes the popup, and the event is still passed on to the
            // normal dispatch.
            Rect rect = new Rect();
            Window window = getWindow();
            View view = window.getDecorView();
            view.getHitRect(rect);
            if (!rect.contains((int) event.getX(), (int) event.getY())) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    finish();
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case REQUEST_CODE_PUSH_IR_LED_SETTINGS:
// if cancelled, re-send while retries remain
                if (resultCode == RESULT_CANCELED &&
                        --retryCount >= 0) {
                    pushIrLedSettings();
                    return;
                }

// check for any reported error
                if (!checkPushResult(resultCode, intent)) {
                    irLedSaved = true;
                    originalIrLedState = irLedSettings.getLevel();
                }
                else {
                    // On a reported failure the held level is reverted, so the summary and radio
                    // group show the last confirmed level again.
                    irLedSettings = new IrLedSettings(originalIrLedState);

                    String title = getString(R.string.errTitleUnknownError);
                    String msg = getString(R.string.vSettings_msgPushIrLedSettingsError);
                    // The dialog cannot be cancelled and can only be closed with its single
                    // button, which gets the listener built here.
                    CameraSettingsCancelListener cancelListener = new CameraSettingsCancelListener(PopupCameraSettingsController.this);

                    AlertDialog dlg;
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle(title)
                            .setMessage(msg)
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.vError_btnOk), cancelListener);

                    dlg = builder.create();
                    dlg.show();
                }
                refreshSettingTexts();

                // A saved push finishes the popup with both settings; otherwise the summary panel
                // is shown again behind the error dialog.
                if (irLedSaved) {
                    Intent resultIntent = new Intent();

                    resultIntent.putExtra("videoQualitySettings", videoQualitySetting);
                    resultIntent.putExtra("reqIrLedSettings", irLedSettings);

                    setResult(RESULT_OK, resultIntent);
                    finish();
                }
                else {
                    ((LinearLayout) initialLayout).setVisibility(View.VISIBLE);
                    ((LinearLayout) irLedLayout).setVisibility(View.GONE);
                    irLedPanelVisible = false;
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Display display;
        DisplayMetrics dim;
        float densityScale;
        float spaceForStatusBar;
        float vertical;
        boolean isPortrait;
        super.onConfigurationChanged(newConfig);

// detect orientation change
        isPortrait = newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE;

// allow the status bar to show if in portrait mode
        if (isPortrait) {
            PlayerController.showSystemUi(this);
        }
        else {
// hide the status bar in landscape mode
          PlayerController.hideSystemUi(this);
        }

// compute the space left for the status bar
        display = getWindowManager().getDefaultDisplay();
        dim = new DisplayMetrics();
        display.getMetrics(dim);
        densityScale = getResources().getDisplayMetrics().density;
        // Example: density 2 gives 42 × 2 + 10 = 94 pixels; on a display 1920 pixels high the
        // margin becomes 94 / 1920, about 0.049.
        spaceForStatusBar = 42 * densityScale + 10;

// compute the vertical margin
        Window window = getWindow();
        WindowManager.LayoutParams attr = window.getAttributes();
        vertical = spaceForStatusBar / dim.heightPixels;
        // WindowManager.LayoutParams.verticalMargin is a fraction of the container height, which
        // is why the pixel space is divided by the display height.
        attr.verticalMargin = vertical;

        window.setAttributes(attr);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace(null);

// retrieve the context information
        {
            Intent intent = getIntent();

            // originalIrLedState and initialVideoQualitySetting keep the starting values, which
            // later decide whether anything changed; a missing video quality extra defaults to 0.
            sessionId = intent.getStringExtra("sessionId");
            server = (VideoServer) intent.getParcelableExtra("server");
            camera = (VideoCamera) intent.getParcelableExtra("camera");
            cameraIsLocal = intent.getBooleanExtra("cameraIsLocal", false);
            irLedSettings = (IrLedSettings) intent.getParcelableExtra("reqIrLedSettings");
            originalIrLedState = irLedSettings.getLevel();
            videoQualitySetting = intent.getIntExtra("videoQualitySettings", 0);
            initialVideoQualitySetting = videoQualitySetting;

            if (sessionId == null ||
                    server == null ||
                    camera == null ||
                    irLedSettings == null) {
                log.error("Not enough setup information supplied.");
                setResult(RESULT_CANCELED);
                finish();
            }
        }
        // Starts with nothing saved; only a push that counts as saved sets this.
        irLedSaved = false;

// set the layout
        setContentView(R.layout.popup_camera_settings);
        AppUtils.lockLandscapeOnTv(this);

// size the content
        {
// size the popup
            float maxWidthAsSpecified = 380;
            float densityScale = getResources().getDisplayMetrics().density;
            // Example: 380 dp at density 2 is 760 pixels. On a 1080 × 1920 display the smaller
            // side less 10 is 1070, so the popup is 760 pixels wide, while a 720 × 1280 display at
            // the same density gives 710.
            float maxWidthInPixels = maxWidthAsSpecified * densityScale;
            int maxWidthInPixelsRounded = (int) maxWidthInPixels;
            int width;

// leave a margin of 5 on either side
            width = Math.min(Math.min(getWindowManager().getDefaultDisplay().getHeight(), getWindowManager().getDefaultDisplay().getWidth()) - 10, maxWidthInPixelsRounded);

// apply the result
            RelativeLayout contentView = (RelativeLayout) findViewById(R.id.loutMain);
            ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);

            contentView.setLayoutParams(params);
        }

// make the surrounding window transparent
        Window window;
        window = getWindow();
        // A transparent background, bottom-right gravity and a cleared dim flag leave the screen
        // behind the popup visible and undimmed.
        window.setBackgroundDrawable(new ColorDrawable(0));
        {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            attributes.flags &= ~WindowManager.LayoutParams.FLAG_DIM_BEHIND;
            window.setAttributes(attributes);
        }

// populate the widgets
        initialLayout = (LinearLayout) findViewById(R.id.loutInitial);
        irLedLayout = (LinearLayout) findViewById(R.id.loutIrLed);
        videoQualityLayout = (LinearLayout) findViewById(R.id.loutVideoQuality);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        irLedSettingText = (TextView) findViewById(R.id.txtIrLedSetting);
        videoQualitySettingText = (TextView) findViewById(R.id.txtVideoQualitySetting);

        videoQualityButtonLayout = (RelativeLayout) findViewById(R.id.loutVideoQualityButton);
        videoQualityButtonLayout.setOnClickListener(new CameraSettingsSaveListener(this));
        irLedButtonLayout = (RelativeLayout) findViewById(R.id.loutIrLedButton);
        irLedButtonLayout.setOnClickListener(new CameraSettingsResetListener(this));
        // The IR LED entry is hidden unless the server reports an IR LED, the user is its owner
        // and it is online.
        if (!server.hasIrLed() || !server.isOwner() || !server.isOnline()) {
          irLedButtonLayout.setVisibility(View.GONE);
        }
        doneButton = (Button) findViewById(R.id.btnDone);
        doneButton.setOnClickListener(new CameraSettingsDoneListener(this));
        videoQualityBackButton = (RelativeLayout) findViewById(R.id.loutVideoQualityBackButton);
        videoQualityBackButton.setOnClickListener(new CameraSettingsApplyListener(this));
        irLedBackButton = (RelativeLayout) findViewById(R.id.loutIrLedBackButton);
        irLedBackButton.setOnClickListener(new CameraSettingsRetryListener(this));

        videoQualityGroup = (RadioGroup) findViewById(R.id.radioGroupVideoQualityState);
        videoQualityGroup.setOnCheckedChangeListener(new VideoQualityListener(this));

        irLedGroup = (RadioGroup) findViewById(R.id.radioGroupIrLedState);
        irLedGroup.setOnCheckedChangeListener(new IrLedListener(this));

        RadioButton radioButtonVideoQualityState;
        radioButtonVideoQualityState = (RadioButton) findViewById(R.id.radioVideoQualityState1);
        // Each radio label gets a trailing space, matching the summary texts written by
        // refreshSettingTexts.
        radioButtonVideoQualityState.setText(radioButtonVideoQualityState.getText() + " ");

        radioButtonVideoQualityState = (RadioButton) findViewById(R.id.radioVideoQualityState2);
        radioButtonVideoQualityState.setText(radioButtonVideoQualityState.getText() + " ");

        radioButtonVideoQualityState = (RadioButton) findViewById(R.id.radioVideoQualityState3);
        radioButtonVideoQualityState.setText(radioButtonVideoQualityState.getText() + " ");

        radioButtonVideoQualityState = (RadioButton) findViewById(R.id.radioVideoQualityState4);
        radioButtonVideoQualityState.setText(radioButtonVideoQualityState.getText() + " ");

        RadioButton radioButtonIrLedState;
        radioButtonIrLedState = (RadioButton) findViewById(R.id.radioIrLedState1);
        radioButtonIrLedState.setText(radioButtonIrLedState.getText() + " ");

        radioButtonIrLedState = (RadioButton) findViewById(R.id.radioIrLedState2);
        radioButtonIrLedState.setText(radioButtonIrLedState.getText() + " ");

        radioButtonIrLedState = (RadioButton) findViewById(R.id.radioIrLedState3);
        radioButtonIrLedState.setText(radioButtonIrLedState.getText() + " ");

        // Must run after every view above has been found, since it writes to the texts and the
        // radio groups.
        refreshSettingTexts();

// reflect the current orientation
        onConfigurationChanged(getResources().getConfiguration());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        log.trace(null);
        // The session started here is stopped in onStop, so it covers the time the popup is
        // started and visible.
        AppUtils.startFlurrySession(this);
    }

    @Override
    protected void onStop() {
        log.trace(null);
        super.onStop();
        AppUtils.stopFlurrySession(this);
    }
}
