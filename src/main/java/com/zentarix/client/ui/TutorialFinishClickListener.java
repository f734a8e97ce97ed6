/*
 * Click handler that closes the tutorial by finishing its TutorialController activity, whatever
 * view was clicked; it does nothing else.
 */
package com.zentarix.client.ui;

import android.view.View;

final class TutorialFinishClickListener implements View.OnClickListener {

    /**
     * Activity.
     */
    final TutorialController controller;

    /**
     * Constructor.
     * @param aController Activity.
     */
    TutorialFinishClickListener(final TutorialController aController) {
        this.controller = aController;
    }

    @Override
    public void onClick(final View aButton) {
        this.controller.finish();
    }
}
