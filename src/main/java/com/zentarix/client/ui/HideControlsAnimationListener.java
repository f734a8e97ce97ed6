/*
 * Finishes the hide animation of the bottom controls. Only in landscape (Configuration orientation
 * 2) are the timeline row and bottom stripe set to GONE at the end; in portrait they stay in the
 * layout. ShowControlsAnimationListener makes them visible again.
 */
package com.zentarix.client.ui;

import android.view.animation.Animation;

final class HideControlsAnimationListener implements Animation.AnimationListener {
    final PlayerController controller;

    HideControlsAnimationListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationRepeat(Animation anim) {
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        if (this.controller.getResources().getConfiguration().orientation == 2) {
            this.controller.timelineAndMinimize.setVisibility(8);
            this.controller.bottomWhiteStripe.setVisibility(8);
        }
    }
}
