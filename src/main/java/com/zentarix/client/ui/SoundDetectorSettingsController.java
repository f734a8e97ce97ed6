/*
 * Edits a camera's sound-detector settings, an on/off switch and a sensitivity level, loaded from
 * intent extras and pushed back through a request. onCreate refuses to run without server, camera,
 * session id and settings, then fills the toggle and the multi-state sensitivity button. Saving
 * from the menu sends the values through ServiceManager and ProgressController and resends on
 * cancellation while retryCount allows. On success, and in exitSafely, the screen returns to
 * CameraSettingsController carrying the camera object. onCreate sets the sensitivity section's
 * initial visibility from the loaded enabled flag, and updateSensitivityVisibility exposes the
 * same switch to other classes.
 */
package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.zentarix.client.model.SoundDetectorSettings;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.SettingsGroup;
import com.zentarix.client.widget.SettingsToggleItem;
import com.zentarix.insighthd.R;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

public final class SoundDetectorSettingsController extends SafeSettingsActionBarActivity {
    private final Logger log = Logger.getLogger(SoundDetectorSettingsController.class);

    private final int savedRequestCode = 0;
    private final int retryRequestCode = 0;

    private SoundDetectorSettings settings = null;
    /**
     * Remaining resends after a cancelled save; Save sets it to 2, giving one initial send plus at
     * most two resends.
     */
    private int retryCount = 0;
    
    /**
     * Shows a tip for a given key and is told when the activity pauses and resumes.
     */
    ActivityPauseListener tipPresenter;

    private VideoServer server = null;
    private VideoCamera camera = null;
    private MultiStateToggleButton sensitivityButton;
    private String sessionId = null;
    private boolean cameraIsLocal = false;

    /**
     * Static entry point, so helper classes holding a controller reference can reach the private
     * visibility method.
     */
    static void updateSensitivityVisibility(SoundDetectorSettingsController controller, boolean isVisible) {
        controller.setSensitivityVisible(isVisible);
    }

    /**
     * The group heading and the layout holding the buttons are hidden or shown together.
     */
    private void setSensitivityVisible(boolean isVisible) {
        SettingsGroup groupSensitivity = (SettingsGroup)findViewById(R.id.titleSensitivity);
        LinearLayout loutSensitivity = (LinearLayout)findViewById(R.id.loutSensitivity);
        if (isVisible) {
            groupSensitivity.setVisibility(View.VISIBLE);
            loutSensitivity.setVisibility(View.VISIBLE);
        }
        else {
            groupSensitivity.setVisibility(View.GONE);
            loutSensitivity.setVisibility(View.GONE);
        }
    }

    private void sendSettings() {
        SettingsToggleItem itemOnOff = (SettingsToggleItem)findViewById(R.id.itemOnOff);
        // Adds 1, the inverse of the -1 applied to getThreshold() in onCreate. A sensitivity
        // loaded as 3 is therefore sent back as 3.
        int sensitivity = 1 + sensitivityButton.getValue();
        boolean enabled = itemOnOff.isChecked();
        Bundle additionalData = new Bundle();
        additionalData.putString("sessionId", sessionId);

        additionalData.putString("server", server.getServerId());
        additionalData.putInt("camera", camera.getCameraId());
        // The camera object is updated locally before the request is sent, and that object is what
        // goes back to CameraSettingsController.
        camera.setSoundDetect(enabled);
        additionalData.putBoolean("enabled", enabled);
        additionalData.putInt("sensitivity", sensitivity);
        // The local connection details are always included alongside the cameraIsLocal flag.
        additionalData.putBoolean("cameraIsLocal", cameraIsLocal);
        additionalData.putString("localCameraIp", server.getHost());
        additionalData.putInt("localCameraPort", server.getLocalPort());
        additionalData.putString("localCameraPassword", server.getLocalPassword());
        Long requestId = ServiceManager.getInstance().startRequest( ServiceType.SERVICE_PUSH_SOUND_DETECTOR_SETTINGS, additionalData );
        // When the request cannot be started nothing is shown, and any retry chain ends here.
        if ( requestId != RequestService.NO_ID ) {
            Intent progressIntent = new Intent( this, ProgressController.class );
            progressIntent.putExtra( "cancel", false );
            progressIntent.putExtra( "reqId", requestId );
            progressIntent.putExtra( "reqMessage", getString( R.string.vEvents_msgLoading ) );
            startActivityForResult( progressIntent, savedRequestCode );
        }
    }

    @Override
    public final void exitSafely() {

        Intent intent = new Intent(this, CameraSettingsController.class);
        intent.putExtra("camera", camera);
        // CLEAR_TOP with SINGLE_TOP reuses an existing CameraSettingsController below this screen
        // and delivers the intent to it instead of creating a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
        case savedRequestCode:
            // After a failure retryCount goes 2→1 and then 1→0, each time resending; the third
            // failure drops it to -1 and falls through to the error dialog.
            if (resultCode == RESULT_CANCELED) {
                retryCount--;
                if (retryCount >= 0) {
                    sendSettings();
                    break;
                }
            }
            // Also reached by a cancellation once the retries are used up, and by any other result
            // code, which goes straight to the error dialog without a retry.
            if (resultCode == RESULT_OK) {
                camera.setNightMode(true);
                // Same navigation as exitSafely, but without the slide animation.
                Intent intent = new Intent(this, CameraSettingsController.class);
                intent.putExtra("camera", camera);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);
                finish();
            }
            else {
                camera.setNightMode(false);
                String title = getString( R.string.errTitleUnknownError );
                String text = getString( R.string.vSettings_msgPushSoundDetectorSettingsError );
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder( this );
                dialogBuilder.setTitle( title )
                .setMessage( text )
                .setCancelable( false )
                .setNegativeButton( getString( R.string.vError_btnOk ),
                        new SoundDetectorDialogListener( this ) );
                AlertDialog alert = dialogBuilder.create();
                alert.show();
            }
        }
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.info(null);

        tipPresenter = new ActivityPauseListener(this);
        Intent intent = getIntent();
        server = intent.getParcelableExtra("server");
        camera = intent.getParcelableExtra("camera");
        sessionId = intent.getStringExtra("sessionId");
        settings = intent.getParcelableExtra("reqSoundDetectorSettings");
        cameraIsLocal = intent.getBooleanExtra("cameraIsLocal", false);

        boolean criticalParamError = true;
        // All four extras must be present; cameraIsLocal alone is optional and defaults to false.
        if ((server != null) && (camera != null) && (sessionId != null) && settings != null) {
            criticalParamError = false;
        }
        else {
            log.error("null object in intent's extra data");
        }

        if (criticalParamError) {
            log.error("Not enough setup information supplied.");
            finish();
            return;
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView( R.layout.sound_detector_settings );

        AppUtils.lockLandscapeOnTv(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.vSoundDetectorSettings_txtTitle);
        actionBar.setIcon(R.drawable.actionbar_appicon);

        SettingsToggleItem itemOnOff = (SettingsToggleItem)findViewById(R.id.itemOnOff);
        // The toggle and the sensitivity section both start from the loaded enabled flag, so a
        // disabled detector opens with the sensitivity hidden.
        itemOnOff.setChecked(settings.getEnabled());
        itemOnOff.setOnCheckedListener(new SoundToggleListener(this));

        setSensitivityVisible(settings.getEnabled());

        sensitivityButton = (MultiStateToggleButton)findViewById(R.id.multiButtonSensitivity);
        // The listener is attached before the initial values are set.
        sensitivityButton.setOnValueChangedListener(new SoundSensitivityListener(this));
        sensitivityButton.setValue(0);
        sensitivityButton.setValue(1);
        // Threshold minus one gives the button index: a threshold of 3 selects index 2.
        sensitivityButton.setValue(settings.getThreshold() - 1);

        // The tip for this screen is shown only when the detector is enabled on entry.
        if (itemOnOff.isChecked())
            tipPresenter.show("SOUND_SHOW_KEY");
    }

    @Override
    public final boolean onCreateOptionsMenu( Menu menu ) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
        case android.R.id.home:
            onBackPressed();
            result = true;
            break;
        case R.id.action_save:
            // Every save restarts the retry budget at 2 before the first send.
            retryCount = 2;
            sendSettings();
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    protected final void onPause() {
        // The presenter's paused state follows the activity's: it is set before super.onPause and
        // cleared before super.onResume.
        tipPresenter.setPaused(true);
        super.onPause();
    }

    @Override
    protected final void onResume() {
        tipPresenter.setPaused(false);
        super.onResume();
    }

    @Override
    protected final void onStart() {
        super.onStart();
        log.info(null );
        AppUtils.startFlurrySession(this);
    }

    @Override
    protected final void onStop() {
        log.info( null );
        super.onStop();
        AppUtils.stopFlurrySession(this);
    }
}
