/*
 * Builds one tutorial page. It finds the screen index in its arguments or saved state, looks the
 * screen up in the set held by TutorialPagerAdapter, shows its screenshot, and adds one BubbleView
 * per message id. The index is written again in onSaveInstanceState so that a recreated fragment
 * can restore it.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zentarix.client.model.TutorialScreen;
import com.zentarix.client.widget.BubbleView;
import com.zentarix.insighthd.R;

public final class TutorialScreenFragment extends Fragment {
    /**
     * Screen index within the tutorial set; it is 0 if a bundle lacks the key, because getInt
     * defaults to 0.
     */
    private int screenId;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(SCREEN_ID_KEY, screenId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final Bundle bundle;
        // The arguments bundle wins. savedInstanceState is used only when there are no arguments.
        bundle = getArguments() != null ? getArguments() : savedInstanceState;

        if (bundle != null) {
            screenId = bundle.getInt(SCREEN_ID_KEY);
        }
        else {
            // With neither arguments nor saved state the page cannot be built, so view creation
            // fails outright.
            throw new RuntimeException("Unable restore tutorial screen id from bundle");
        }

        final TutorialScreen tutorialScreen = TutorialPagerAdapter.getTutorial().getScreen(screenId);
        final View result = inflater.inflate(R.layout.tutorial_screen, container, false);

        // Загружаем картинку экрана
        ((ImageView) result.findViewById(R.id.img_screen_shot)).setImageResource(tutorialScreen.resourceId);
        // Добавляем бабблы текста
        final RelativeLayout bublesHolder = (RelativeLayout) result.findViewById(R.id.bubles_holder);
        // Emptied first so the holder shows only this screen's bubbles; each bubble is laid out
        // against the img_frame view.
        bublesHolder.removeAllViews();

        for (int messageResourceId: tutorialScreen.drawableIds) {
            bublesHolder.addView(new BubbleView(this.getActivity(), messageResourceId, (ImageView) result.findViewById(R.id.img_frame)));
        }

        return result;
    }

    public static final String SCREEN_ID_KEY = "SCREEN_ID_KEY";
}
