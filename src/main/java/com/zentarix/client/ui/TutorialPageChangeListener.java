package com.zentarix.client.ui;

final class TutorialPageChangeListener implements android.support.v4.view.cc {

    /**
     * Activity.
     */
    final TutorialController controller;

    /**
     * Constructor.
     * @param aController Activity.
     */
    TutorialPageChangeListener(final TutorialController aController) {
        this.controller = aController;
    }

    @Override
    public void a(final int aIndex) {
        // Only this callback acts. It forwards the index it receives straight to
        // TutorialController.showPage.
        TutorialController.showPage(this.controller, aIndex);
    }

    /**
     * These two callbacks are left empty, so they have no effect.
     */
    @Override
    public void a(final int aFirst, final float aSecond) {
    }

    @Override
    public void b(final int aFirst) {
    }
}
