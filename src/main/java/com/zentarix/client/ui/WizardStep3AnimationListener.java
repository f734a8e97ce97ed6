/*
 * Animation listener that restarts the controller's animationSet on lampImage each time an
 * animation it listens to ends. When attached to animationSet itself, it repeats that animation
 * until the listener is removed.
 */
package com.zentarix.client.ui;

import android.view.animation.Animation;

final class WizardStep3AnimationListener implements Animation.AnimationListener {

    /**
     * Контроллер.
     */
    private final WizardStep3Controller controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    WizardStep3AnimationListener(final WizardStep3Controller aController) {
        this.controller = aController;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        this.controller.lampImage.startAnimation(this.controller.animationSet);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) { }

    @Override
    public void onAnimationStart(final Animation animation) { }
}
