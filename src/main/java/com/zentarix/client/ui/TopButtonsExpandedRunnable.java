/*
 * Layout step run after the top buttons expand and have positions: sizes the live status for the
 * current fullscreen flag, then refreshes the time labels.
 */
package com.zentarix.client.ui;

final class TopButtonsExpandedRunnable implements Runnable {
    final PlayerController controller;

    TopButtonsExpandedRunnable(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Runs once the changed layout has positions.
        PlayerController.adjustLiveStatusWidth(this.controller, this.controller.fullscreen);
        PlayerController.updateTimeLabelsVisibility(this.controller);
    }
}
