package com.zentarix.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.util.AppUtils;
import com.zentarix.insighthd.R;

public class SplashActivity extends Activity {

    /**
     * Delay before the runnable posted in onCreate fires, in milliseconds (2000 = 2 s).
     */
    private static int splashDelayMs = 2000; // 2 seconds

    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Close this Activity when it was brought to the front of an existing task
        Intent detectIntent = getIntent();
        int intentFlags = detectIntent.getFlags();
        // Launching the app again while its task already exists would otherwise show the splash
        // screen a second time on top of the running screens.
        if ((intentFlags & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0){
            finish();
        } else {
            setContentView(R.layout.splash);
            AppUtils.lockLandscapeOnTv(this);
            AppUtils.lockOrientationIfPortraitOnly(this);
            TextView appVer = (TextView) findViewById(R.id.txtAppVersion);
            appVer.setText("v. " + ZentaRixApplication.getAppVersion());

            // Only on first creation; a recreated activity, for example after rotation, would
            // otherwise post a second delayed runnable.
            if (savedInstanceState == null)
                handler.postDelayed(new SplashToStartRunnable(this), splashDelayMs);
        }
    }

    @Override
    protected void onDestroy() {
        // Back within the delay leaves the app, so the start screen must not open after it.
        if (isFinishing()) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with stopFlurrySession in onStop so each visible period is one session.
        AppUtils.startFlurrySession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppUtils.stopFlurrySession(this);
    }
}
