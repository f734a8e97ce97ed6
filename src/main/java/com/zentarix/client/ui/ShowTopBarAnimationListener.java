/*
 * Shows the top panel as its animation starts and raises it above its siblings.
 */
package com.zentarix.client.ui;

import android.view.animation.Animation;

final class ShowTopBarAnimationListener implements Animation.AnimationListener {
    final PlayerController controller;

    ShowTopBarAnimationListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.controller.topPanel.setVisibility(0);
        this.controller.topPanel.bringToFront();
        // The lock overlay is raised after the panel, so when it is shown the panel does not cover
        // it.
        if (this.controller.lockShown) {
            this.controller.lockOverlay.bringToFront();
            this.controller.log.debug("loutLock is brought to front (4)");
        }
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }
}
