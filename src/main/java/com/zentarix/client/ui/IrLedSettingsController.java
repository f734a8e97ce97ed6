/*
 * Lets the user pick a camera's IR LED mode and push it to the server. onCreate reads the extras
 * and sets a three-state toggle from the stored level. Save resets the retry budget and calls
 * sendSettings, which starts the push request and opens ProgressController to wait on it.
 * onActivityResult resends after a cancellation while retries last, returns to
 * CameraSettingsController on success, and otherwise shows an error whose button goes to
 * IrLedCancelListener.
 */
package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;

import com.zentarix.client.model.IrLedSettings;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

/**
 * IR LED mode screen: off, on or auto (levels 0, 1, 2). It needs the server, camera, sessionId and
 * reqIrLedSettings extras, and finishes at once if any is missing.
 */
public final class IrLedSettingsController extends SafeSettingsActionBarActivity {
    private final Logger log = Logger.getLogger(IrLedSettingsController.class);

    /**
     * A final field initialised with a constant, so it can be the case label in onActivityResult.
     */
    private final int pushRequestCode = 0;

    private VideoServer server = null;
    private VideoCamera camera = null;
    private String sessionId = null;
    /**
     * Read from an optional extra; false when it is absent.
     */
    private boolean cameraIsLocal = false;
    /**
     * Only its level is read, once, to set the toggle's starting state.
     */
    private IrLedSettings settings = null;
    private MultiStateToggleButton modeButton;
    /**
     * Attempts left after a failure. Each save resets this to 2, which allows up to three sends in
     * total.
     */
    private int retryCount = 0;

    /**
     * Builds the request from the screen's current state; the toggle's position is the state sent.
     */
    private void sendSettings() {
        Bundle args = new Bundle();
        args.putString("sessionId", sessionId);
        args.putString("server", server.getServerId());
        args.putInt("camera", camera.getCameraId());
        args.putInt("state", modeButton.getValue());
        args.putBoolean("cameraIsLocal", cameraIsLocal);
        // The local host, port and password are sent every time; cameraIsLocal tells the service
        // whether to use them.
        args.putString("localCameraIp", server.getHost());
        args.putInt("localCameraPort", server.getLocalPort());
        args.putString("localCameraPassword", server.getLocalPassword());
        Long requestId = ServiceManager.getInstance().startRequest(ServiceType.SERVICE_PUSH_IR_LED_SETTINGS, args);
        // Only when the service returns a request id is the progress screen opened; otherwise no
        // result ever reaches onActivityResult.
        if (requestId != RequestService.NO_ID) {
            Intent progressIntent = new Intent(this, ProgressController.class);
            // The user cannot cancel the wait, so RESULT_CANCELED comes from the request itself.
            progressIntent.putExtra("cancel", false);
            progressIntent.putExtra("reqId", requestId);
            progressIntent.putExtra("reqMessage", getString(R.string.vEvents_msgLoading));
            startActivityForResult(progressIntent, pushRequestCode);
        }
    }

    @Override
    public final void exitSafely() {
        // Back to the camera settings screen already below, with the camera it knows.
        Intent intent = new Intent(this, CameraSettingsController.class);
        intent.putExtra("camera", camera);
        // CLEAR_TOP with SINGLE_TOP reuses the camera settings instance below and removes anything
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Example: save sets retryCount to 2; a first cancel leaves 1 and resends, a second leaves
        // 0 and resends, a third leaves -1 and falls through to the error. Any result other than
        // OK or CANCELED goes straight to the error.
        switch (requestCode) {
        case pushRequestCode:
            if (resultCode == RESULT_CANCELED) {
                retryCount--;
                if (retryCount >= 0) {
                    sendSettings();
                    break;
                }
            }
            if (resultCode == RESULT_OK) {
                exitSafely();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.errTitleUnknownError))
                        .setMessage(getString(R.string.vSettings_msgPushIrLedSettingsError))
                        .setCancelable(false)
                        .setNegativeButton(getString(R.string.vError_btnOk), new IrLedCancelListener(this));
                builder.create().show();
            }
            break;
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace(null);

        Intent intent = getIntent();
        server = intent.getParcelableExtra("server");
        camera = intent.getParcelableExtra("camera");
        sessionId = intent.getStringExtra("sessionId");
        settings = intent.getParcelableExtra("reqIrLedSettings");
        cameraIsLocal = intent.getBooleanExtra("cameraIsLocal", false);

        // All four are required; the screen closes before any layout is set.
        if (server == null || camera == null || sessionId == null || settings == null) {
            log.error("Not enough setup information supplied.");
            finish();
            return;
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.ir_led_settings);
        AppUtils.lockLandscapeOnTv(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.vIrLedSettings_txtTitle);
        actionBar.setIcon(R.drawable.actionbar_appicon);

        modeButton = (MultiStateToggleButton) findViewById(R.id.multiButtonMode);
        modeButton.setOnValueChangedListener(new IrLedModeListener(this));
        // An unknown level reads as off.
        int level = settings.getLevel();
        // A level outside 0 to 2, such as 5, starts the toggle at 0.
        modeButton.setValue(level >= 0 && level <= 2 ? level : 0);
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // settings_menu supplies the action_save item handled below.
        getMenuInflater().inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            break;
        case R.id.action_save:
            // Each save starts with a fresh budget of two resends.
            retryCount = 2;
            sendSettings();
            break;
        default:
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected final void onStart() {
        super.onStart();
        AppUtils.startFlurrySession(this);
    }

    @Override
    protected final void onStop() {
        super.onStop();
        AppUtils.stopFlurrySession(this);
    }
}
