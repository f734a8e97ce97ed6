package com.zentarix.client.ui;

import android.view.animation.Animation;

final class WizardStep1AnimationListener implements Animation.AnimationListener {

    /**
     * Контроллер.
     */
    private final WizardStep1Controller controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    WizardStep1AnimationListener(final WizardStep1Controller aController) {
        this.controller = aController;
    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // When the attached animation ends, fadeAnimationSet is restarted on lampImage. If this
        // listener is set on fadeAnimationSet itself, it loops until the listener is removed.
        this.controller.lampImage.startAnimation(this.controller.fadeAnimationSet);
    }

    @Override
    public void onAnimationRepeat(final Animation animation) {
    }

    @Override
    public void onAnimationStart(final Animation animation) {
    }
}
