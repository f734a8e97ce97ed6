/*
 * Makes the timeline row and bottom stripe visible as the show animation starts, so they are on
 * screen while it plays; this undoes the GONE that HideControlsAnimationListener sets in
 * landscape.
 */
package com.zentarix.client.ui;

import android.view.animation.Animation;

final class ShowControlsAnimationListener implements Animation.AnimationListener {
    final PlayerController controller;

    ShowControlsAnimationListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        this.controller.timelineAndMinimize.setVisibility(0);
        this.controller.bottomWhiteStripe.setVisibility(0);
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
    }
}
