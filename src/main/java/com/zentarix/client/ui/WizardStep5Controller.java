/*
 * Shows why camera setup failed, as step 5 of the setup wizard. It needs the reqError and
 * cameraName extras; if either is missing it logs and finishes before any layout is set. Code
 * 90003 shows the timeout hints, and every other code shows a text message, with a generic message
 * containing the code for unlisted values. Back returns to step 2 and goToCamerasList to the
 * cameras list, each clearing the activities above its target and finishing this screen. onStart
 * and onStop open and close a session through AppUtils.
 */
package com.zentarix.client.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

public class WizardStep5Controller extends ActionBarActivity {

    private final Logger log = Logger.getLogger(WizardStep5Controller.class);

    /**
     * -1 when the extra is missing, which makes onCreate finish early.
     */
    int errorCode = 0;
    /**
     * Used only in the already-exists message for code 10005.
     */
    String cameraName = "";

    TextView txtError;
    LinearLayout loutTimeout;

    void goToCamerasList() {
        Intent intent = new Intent(this, CamerasListController.class);
        // CLEAR_TOP together with SINGLE_TOP reuses an existing cameras list activity and removes
        // the screens above it instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed normally finishes the activity; the transition and the start of step
        // 2 below still run after it.
        super.onBackPressed();

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);

        Intent i = new Intent(this, WizardStep2Controller.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);

        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        log.trace(null);

        boolean bLoaded = false;
        Intent intent = this.getIntent();
        // Both extras are required: reqError must not be -1 and cameraName must not be null.
        errorCode = intent.getIntExtra("reqError", -1);
        if (errorCode != -1)
            bLoaded = true;
        cameraName = intent.getStringExtra("cameraName");
        if (cameraName == null)
            bLoaded = false;

        if (!bLoaded) {
            log.error("Not enough setup information supplied.");
            // Returning here skips setContentView, so none of the views below are looked up.
            finish();
            return;
        }

        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        setContentView(R.layout.wizard_step5);
        AppUtils.lockLandscapeOnTv(this);
        AppUtils.lockOrientationIfPortraitOnly(this);

        // Action Bar
        final ActionBar actionBar = getSupportActionBar();
        // The home icon and title are hidden, leaving the custom bar with Cancel and Retry as the
        // only content.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View mCustomView = mInflater.inflate(R.layout.wizard_step5_actionbar, null);
        actionBar.setCustomView(mCustomView);
        actionBar.setDisplayShowCustomEnabled(true);
        // done Action Bar
        
        ((Button) mCustomView.findViewById(R.id.btnCancel)).setOnClickListener(new WizardStep5ClickListener(this));
        ((Button) mCustomView.findViewById(R.id.btnRetry)).setOnClickListener(new WizardStep5BackListener(this));;

        ((TextView) findViewById(R.id.txtStep5)).setTypeface(TypefaceUtils.getRobotoMedium(this));
        ((TextView) findViewById(R.id.txtTimeout1)).setTypeface(TypefaceUtils.getRobotoMedium(this));
        ((TextView) findViewById(R.id.txtTimeout2)).setTypeface(TypefaceUtils.getRobotoMedium(this));
        ((TextView) findViewById(R.id.txtTimeout3)).setTypeface(TypefaceUtils.getRobotoRegular(this));
        ((TextView) findViewById(R.id.txtTimeout4)).setTypeface(TypefaceUtils.getRobotoMedium(this));
        ((TextView) findViewById(R.id.txtTimeout5)).setTypeface(TypefaceUtils.getRobotoRegular(this));
        ((TextView) findViewById(R.id.txtTimeout6)).setTypeface(TypefaceUtils.getRobotoMedium(this));
        ((TextView) findViewById(R.id.txtTimeout7)).setTypeface(TypefaceUtils.getRobotoRegular(this));
        loutTimeout = (LinearLayout) findViewById(R.id.loutTimeout);
        txtError = (TextView) findViewById(R.id.txtError);
        txtError.setTypeface(TypefaceUtils.getRobotoRegular(this));

        // 90003 shows the timeout hints instead of an error text
        if (errorCode == 90003) {
            loutTimeout.setVisibility(View.VISIBLE);
            txtError.setVisibility(View.GONE);
        } else {
            loutTimeout.setVisibility(View.GONE);
            txtError.setVisibility(View.VISIBLE);

            // Default for any code not matched below; the format receives the numeric code, for
            // example 12345.
            String msgString = String.format(getString(R.string.vSetup5_txtOther), errorCode);

            // Known codes replace the default: 90000 to 90002 for a missing roster, session or
            // credentials, 10004 with the user's email, 10005 with cameraName, and 100000 and 500
            // with fixed texts.
            switch (errorCode) {
                case 90002:
                    msgString = getString(R.string.vSetup5_txtNoCredentials);
                    break;
                case 90000:
                    msgString = getString(R.string.vSetup5_txtNoRoster);
                    break;
                case 90001:
                    msgString = getString(R.string.vSetup5_txtNoSession);
                    break;
                case 10004:
                    msgString = String.format(
                            getString(R.string.vSetup5_txtNotFound),
                            ZentaRixApplication.getUserEmail());
                    break;
                case 100000:
                    msgString = getString(R.string.vSetup5_txtHttpServerStartError);
                    break;
                case 500:
                    msgString = getString(R.string.vSetup5_txt500);
                    break;
                case 10005:
                    msgString = String.format(
                            getString(R.string.vSetup5_txtAlreadyExists),
                            cameraName);
                    break;
            }

            txtError.setText(msgString);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.back_button_only_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The id is read, but every item goes to the superclass, so this screen adds no menu
        // handling of its own.
        int id = item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        log.trace(null);
        // The session starts after super.onStart, and onStop ends it after super.onStop.
        AppUtils.startFlurrySession(this);
    }

    @Override
    protected void onStop() {
        log.trace(null);
        super.onStop();
        AppUtils.stopFlurrySession(this);
    }
}
