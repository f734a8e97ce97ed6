/*
 * Edits one camera's stream-in-background setting with a single toggle. onCreate requires a camera
 * extra, closing at once without it, and seeds the toggle from camera.isSoundInBackground. The
 * save menu action writes the toggle back through camera.saveSoundInBackground and closes, while
 * home and exitSafely close without saving. Opening and closing both use slide transitions.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.SettingsToggleItem;
import com.zentarix.insighthd.R;

/**
 * Screen with one toggle - stream in background
 */
public final class StreamInBgSettingsController extends SafeSettingsActionBarActivity {

    private final Logger log = Logger.forClass(StreamInBgSettingsController.class);

    private SettingsToggleItem onOffToggle;

    /** Object we are editing */
    private VideoCamera camera = null;

    /** {@inheritDoc} */
    @Override
    public final void finish() {
        super.finish();
        // Called after super.finish so the left-slide animation applies to this close.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }

    /** {@inheritDoc} */
    @Override
    public final void exitSafely() {
        // Leaves without saving; the stored setting is written only by the save action.
        finish();
    }

    /** {@inheritDoc} */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace(null);

        boolean formValid = true;
        // Get the camera from intent's extras
        Intent intent = getIntent();
        camera = intent.getParcelableExtra("camera");
        // A missing camera extra leaves nothing to edit, so the screen logs and closes before any
        // layout is set.
        if (camera == null) {
            formValid = false;
            log.warn("null object in intent's extra data");
        }
        if (!formValid) {
            log.warn("Not enough setup information supplied.");
            finish();
        } else {
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            setContentView(R.layout.sound_in_bg_settings);
            AppUtils.lockLandscapeOnTv(this);
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setTitle(R.string.vSettings_txtAlwaysListening);
            actionBar.setIcon(R.drawable.actionbar_appicon);
            onOffToggle = (SettingsToggleItem) findViewById(R.id.itemOnOff);
            // The toggle starts from the value already stored for this camera, not from a default.
            onOffToggle.setChecked(camera.isSoundInBackground(this));
        }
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
                // Saves before finishing so a screen resumed after this one already sees the new
                // value.
                camera.saveSoundInBackground(StreamInBgSettingsController.this,
                        onOffToggle.isChecked());
                finish();
                break;
            default:
                // Unhandled items fall back to the superclass, whose result is returned.
                rv = super.onOptionsItemSelected(item);
                break;
        }
        return rv;
    }

    /** {@inheritDoc} */
    @Override
    protected final void onStart() {
        super.onStart();
        log.trace(null);
        // The analytics session opens in onStart and closes in onStop, bracketing visibility.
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
