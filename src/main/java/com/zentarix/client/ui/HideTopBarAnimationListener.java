/*
 * Finishes the hide animation of the top bar. When it ends in landscape (orientation 2) the top
 * panel is set to GONE, while in portrait it keeps its visibility.
 */
package com.zentarix.client.ui;

import android.view.animation.Animation;

final class HideTopBarAnimationListener implements Animation.AnimationListener {
    final PlayerController controller;

    HideTopBarAnimationListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation anim) {
    }

    @Override
    public final void onAnimationEnd(Animation anim) {
        if (this.controller.getResources().getConfiguration().orientation == 2) {
            this.controller.topPanel.setVisibility(8);
        }
    }
}
