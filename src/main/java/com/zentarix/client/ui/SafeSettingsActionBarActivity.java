/*
 * Base class for settings screens in which the back key may show the tutorial overlay and then
 * calls the subclass's exitSafely.
 */
package com.zentarix.client.ui;

import android.support.v7.app.ActionBarActivity;

public abstract class SafeSettingsActionBarActivity extends ActionBarActivity {

    public abstract void exitSafely();

    @Override
    public void onBackPressed() {
        TutorialOverlayGuard.tryShowOverlay(this);
        exitSafely();
    }
}
