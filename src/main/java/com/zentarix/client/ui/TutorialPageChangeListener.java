/*
 * Pager listener that passes the index of the newly selected page straight to the
 * TutorialController's showPage. Scroll offsets and scroll state changes are ignored.
 */
package com.zentarix.client.ui;

final class TutorialPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {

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
    public void onPageSelected(final int aIndex) {
        this.controller.showPage(aIndex);
    }

    @Override
    public void onPageScrolled(final int aFirst, final float aSecond, final int aThird) {
    }

    @Override
    public void onPageScrollStateChanged(final int aFirst) {
    }
}
