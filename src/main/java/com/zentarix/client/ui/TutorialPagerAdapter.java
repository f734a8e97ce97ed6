/*
 * Fragment pager for tutorial screens. The page count comes from the screen set, and each page is
 * a new TutorialScreenFragment given only its position.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.zentarix.client.model.TutorialScreens;

public final class TutorialPagerAdapter extends android.support.v4.app.FragmentPagerAdapter {
    private static TutorialScreens tutorials;

    public TutorialPagerAdapter(android.support.v4.app.FragmentManager fm, TutorialScreens aTutorials) {
        super(fm);
        // The screen set is static, so each new adapter replaces it for every fragment, and an
        // adapter must exist before any fragment looks up its screen.
        tutorials = aTutorials;
    }

    public static final TutorialScreens getTutorial() {
        return tutorials;
    }

    @Override
    public int getCount() {
        return tutorials.getScreenCount();
    }

    @Override
    public Fragment getItem(int position) {
        TutorialScreenFragment fragment = new TutorialScreenFragment();

        Bundle args = new Bundle();
        args.putInt(TutorialScreenFragment.SCREEN_ID_KEY, position);
        fragment.setArguments(args);

        return fragment;
    }
}
