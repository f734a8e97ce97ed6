/*
 * Edits a camera's air-sensor temperature alarm through an on/off toggle and a range slider, both
 * seeded from the AirSensorsState passed in the intent. Saving reads the slider bounds and the
 * toggle, starts a push request through ServiceManager and waits on ProgressController under
 * request code 0. onActivityResult then returns to CameraSettingsController on success or shows an
 * error dialog. The camera, server, session and local-connection extras received in onCreate are
 * reused to build that request. A one-time help tip is paused and resumed along with the activity.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.zentarix.client.model.AirSensorsState;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.RangeChangeListener;
import com.zentarix.client.widget.RangeSlider;
import com.zentarix.client.widget.SettingsGroup;
import com.zentarix.client.widget.SettingsToggleItem;
import com.zentarix.client.widget.TopSettingsLabel;
import com.zentarix.insighthd.R;

/**
 * Temperature range settings screen.
 */
public final class TemperatureSettingsController
        extends SafeSettingsActionBarActivity {

    private final Logger log = Logger.forClass(TemperatureSettingsController.class);

    private final int defaultLower = 0;
    private final int defaultUpper = 0;

    /** On/off switch */
    private SettingsToggleItem toggleItem;

    /** Label that explains meaning of the range */
    TopSettingsLabel rangeDescription;

    /** Temperature range slider */
    RangeSlider rangeSlider;

    /** Retrieved state */
    private AirSensorsState sensorsState = null;

    /** Data related to camera being modified */
    private VideoServer server = null;
    private VideoCamera camera = null;
    private String sessionId = null;
    /**
     * Defaults to false when the intent omits it, and is forwarded unchanged in the save request.
     */
    private boolean cameraIsLocal = false;

    /** One-time help tip */
    ActivityPauseListener helpTip;

    /**
     * Shows or hides the range title, the slider container and its description together, so the
     * three never disagree; hidden views use GONE and take no space.
     */
    void setRangeVisible(boolean yes) {
        SettingsGroup rangeTitle = (SettingsGroup) findViewById(R.id.titleRange);
        LinearLayout loutRange = (LinearLayout) findViewById(R.id.loutRange);

        if (yes) {
            rangeTitle.setVisibility(View.VISIBLE);
            loutRange.setVisibility(View.VISIBLE);
            rangeDescription.setVisibility(View.VISIBLE);
        } else {
            rangeTitle.setVisibility(View.GONE);
            loutRange.setVisibility(View.GONE);
            rangeDescription.setVisibility(View.GONE);
        }
    }

    /** {@inheritDoc} */
    @Override
    public final void exitSafely() {
        // With CLEAR_TOP and SINGLE_TOP an existing camera settings instance is reused and gets
        // the camera through onNewIntent instead of being recreated; activities above it, this one
        // included, are cleared.
        Intent rspIntent = new Intent(TemperatureSettingsController.this,
                CameraSettingsController.class);
        rspIntent.putExtra("camera", camera);
        rspIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        rspIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(rspIntent);
        finish();
        // The left-slide transition mirrors the right-slide used on entry.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /** {@inheritDoc} */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            default:
                break;
            // Code 0 is the progress screen started by the save action.
            case 0:
                if (resultCode == Activity.RESULT_OK) {
                    // On success, return to camera settings parent
                    camera.setPtzEnabled(true);
                    // Before this return the camera is marked with setPtzEnabled(true), while the
                    // failure branch sets false; the flags match exitSafely, so an existing
                    // settings screen receives the camera.
                    Intent rspIntent = new Intent(TemperatureSettingsController.this,
                            CameraSettingsController.class);
                    rspIntent.putExtra("camera", camera);
                    rspIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    rspIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(rspIntent);
                    finish();
                } else {
                    // On error, show reasonable message
                    camera.setPtzEnabled(false);
                    // Any non-OK result gets the same generic message; the dialog can't be
                    // cancelled, so only its OK button, handled by TemperatureDialogListener,
                    // dismisses it.
                    String errTitle = getString(R.string.errTitleUnknownError);
                    String errMsg = getString(R.string.vSettings_msgPushTemperatureSettingsError);

                    // Create the alert dialog
                    AlertDialog.Builder build = new AlertDialog.Builder(this);
                    build.setTitle(errTitle)
                            .setMessage(errMsg)
                            .setCancelable(false)
                            .setNegativeButton(getString(R.string.vError_btnOk),
                                    new TemperatureDialogListener(this));

                    // Show the alert dialog
                    AlertDialog retryDialog = build.create();
                    retryDialog.show();
                }
                break;
        }
    }

    /** {@inheritDoc} */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace(null);
        // Created before the extras are checked; onPause and onResume toggle its paused state.
        helpTip = new ActivityPauseListener(this);

        // Get all required extra data
        boolean formValid = true;
        Intent intent = getIntent();
        // server, camera, sessionId and reqTemperatureSettings are all required; if any is missing
        // the screen closes before a view exists, so code after the check may dereference them.
        server = intent.getParcelableExtra("server");
        camera = intent.getParcelableExtra("camera");
        sessionId = intent.getStringExtra("sessionId");
        sensorsState = intent.getParcelableExtra("reqTemperatureSettings");
        cameraIsLocal = intent.getBooleanExtra("cameraIsLocal", false);

        // Validate extra data
        if ((server == null) || (camera == null) || (sessionId == null) || (sensorsState == null)) {
            formValid = false;
            log.warn("null object in intent's extra data");
        }
        if (!formValid) {
            log.warn("Not enough setup information supplied.");
            finish();
            // Returning here stops the setup below from running on a finishing activity.
            return;
        }
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.temperature_settings);
        AppUtils.lockLandscapeOnTv(this);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        actionBar.setTitle(R.string.vTemperatureSettings_txtTitle);
        actionBar.setIcon(R.drawable.actionbar_appicon);

        // On/off toggle
        toggleItem = (SettingsToggleItem) findViewById(R.id.itemOnOff);
        toggleItem.setChecked(sensorsState.isEnabled());
        toggleItem.setOnCheckedListener(new TemperatureToggleListener(this));

        rangeDescription = (TopSettingsLabel) findViewById(R.id.txtSafeTemperatureDescription);

        // Range slider
        rangeSlider = new RangeSlider(this);
        // The slider is built in code, titled and set up, then swapped into loutRange in place of
        // whatever the layout held.
        rangeSlider.setTitle(getResources().getString(R.string.vPLayer_txtTemperature));
        rangeSlider.setup();

        // Tie it to label above
        RangeChangeListener rangeListener = new TemperatureRangeListener(this);
        rangeSlider.setRangeListener(rangeListener);

        // Lay it out
        LinearLayout loutRange = (LinearLayout) findViewById(R.id.loutRange);
        loutRange.removeAllViews();
        loutRange.addView(rangeSlider);

        // Define position & text view callback
        int minPos = rangeSlider.positionFor(sensorsState.getMinLevel());
        // Stored levels become slider positions through positionFor; the slider's lower and upper
        // values, not the stored levels, are what save sends later.
        rangeSlider.setLowerPosition(minPos);
        int maxPos = rangeSlider.positionFor(sensorsState.getMaxLevel());
        rangeSlider.setUpperPosition(maxPos);
        // Called by hand once so the description reflects the initial range before the user drags
        // anything.
        rangeListener.onRangeChanged(rangeSlider.getLowerValue(), rangeSlider.getUpperValue());

        // Show/hide non-toggle views
        setRangeVisible(sensorsState.isEnabled());

        // Range visibility just above follows the stored enabled state, as the toggle does; the
        // tip appears only when the alarm starts enabled, under TEMPERATURE_SHOW_KEY.
        if (toggleItem.isChecked())
            helpTip.show("TEMPERATURE_SHOW_KEY");
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.settings_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /** {@inheritDoc} */
    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        boolean rv = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go back
                onBackPressed();
                break;

            case R.id.action_save:
                int lowerValue = rangeSlider.getLowerValue();
                int upperValue = rangeSlider.getUpperValue();
                boolean enabled = toggleItem.isChecked();

                // Construct update request arguments
                Bundle extras = new Bundle();
                extras.putString("sessionId", sessionId);
                extras.putString("server", server.getServerId());
                extras.putInt("camera", camera.getCameraId());
                // The camera's flag changes before the request is sent, so it holds the new value
                // even if the push later fails.
                camera.setAirSensors(enabled);
                extras.putBoolean("enabled", enabled);
                extras.putInt("lower", lowerValue);
                extras.putInt("upper", upperValue);

                // Local host, port and password are sent every time, with cameraIsLocal alongside
                // them.
                extras.putBoolean("cameraIsLocal", cameraIsLocal);
                extras.putString("localCameraIp", server.getHost());
                extras.putInt("localCameraPort", server.getLocalPort());
                extras.putString("localCameraPassword", server.getLocalPassword());

                Long reqId = ServiceManager.getInstance().startRequest(
                        ServiceType.SERVICE_PUSH_AIR_SENSORS, extras);
                // If the request could not start, the screen stays open with nothing shown.
                if (reqId != RequestService.NO_ID) {
                    // Start progress screen
                    Intent intent = new Intent(this, ProgressController.class);
                    // cancel false keeps the user on the progress screen until the push completes;
                    // code 0 routes its result to onActivityResult.
                    intent.putExtra("cancel", false);
                    intent.putExtra("reqId", reqId);
                    intent.putExtra("reqMessage", getString(R.string.vEvents_msgLoading));
                    startActivityForResult(intent, 0);
                }
                break;

            default:
                rv = super.onOptionsItemSelected(item);
                break;
        }
        return rv;
    }

    /** {@inheritDoc} */
    @Override
    protected final void onPause() {
        // The tip is paused while the screen is not in the foreground and resumed along with it.
        helpTip.setPaused(true);
        super.onPause();
    }

    /** {@inheritDoc} */
    @Override
    protected final void onResume() {
        helpTip.setPaused(false);
        super.onResume();
    }

    /** {@inheritDoc} */
    @Override
    protected final void onStart() {
        super.onStart();
        log.trace(null);
        // The analytics session is opened here and closed in onStop.
        AppUtils.startFlurrySession(this);
    }

    /** {@inheritDoc} */
    @Override
    protected final void onStop() {
        log.trace(null);
        super.onStop();
        AppUtils.stopFlurrySession(this);
    }
}
