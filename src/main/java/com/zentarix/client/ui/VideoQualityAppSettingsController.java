/*
 * Lets the user pick a video quality index with a multi-state toggle and returns it to the caller
 * as the activity result code. The current index arrives as the VALUE_KEY extra and picks the hint
 * text shown in a label, which VideoQualitySelectListener receives for later changes. Save returns
 * the chosen index, exitSafely returns RESULT_OK, and home goes back.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.TopSettingsLabel;
import com.zentarix.insighthd.R;

import org.honorato.multistatetogglebutton.MultiStateToggleButton;

/**
 * Screen to pick the video quality
 */
public final class VideoQualityAppSettingsController extends SafeSettingsActionBarActivity {

    private final Logger log = Logger.forClass(VideoQualityAppSettingsController.class);

    private MultiStateToggleButton qualityToggle;

    /** {@inheritDoc} */
    @Override
    public final void finish() {
        // Every exit, whether save, exitSafely or back, passes through here and gets the
        // left-slide transition.
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
        super.finish();
    }

    /** {@inheritDoc} */
    @Override
    public final void exitSafely() {
        // The result is set before finish so the caller receives it.
        setResult(Activity.RESULT_OK);
        finish();
    }

    /** {@inheritDoc} */
    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace(null);

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.app_settings_quality);
        AppUtils.lockLandscapeOnTv(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.vPopupCameraSettings_txtVideoQuality);
        actionBar.setIcon(R.drawable.actionbar_appicon);

        // Defaults to 3 when the extra is absent; it indexes videoQualitiesHints directly, so it
        // must lie within that array.
        int currentValue = getIntent().getIntExtra("VALUE_KEY", 3);

        // Quality selector
        qualityToggle = (MultiStateToggleButton) findViewById(R.id.multiButtonQuality);

        String[] names = getResources().getStringArray(R.array.videoQualitiesHints);
        String description = names[currentValue];

        TopSettingsLabel rangeDescription = (TopSettingsLabel) findViewById(
                R.id.txtQualitiesVariantDescription);
        rangeDescription.setTitle(description);
        qualityToggle.setOnValueChangedListener(new VideoQualitySelectListener(this, rangeDescription));
        // Three calls in a row leave currentValue selected last; the listener attached above is
        // already in place for each.
        qualityToggle.setValue(0);
        qualityToggle.setValue(1);
        qualityToggle.setValue(currentValue);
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
                // The result code is the selected index itself, so index 0 arrives with the same
                // value as RESULT_CANCELED (0), while exitSafely's RESULT_OK is -1, which no index
                // produces.
                setResult(qualityToggle.getValue());
                finish();
                break;
            default:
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
        // This analytics session bracket matches the one closed in onStop below.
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
