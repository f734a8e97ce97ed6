/*
 * Shows tutorial hint bubbles in a transparent full-screen activity laid over the current screen.
 * onCreate makes the window transparent without dimming. showTutorialScreens then picks the free
 * or paid tutorial set, maps the SHOW_KEY extra to a screen resource and adds one full-size
 * TutorialBubbleView for each drawable of that screen. Any touch, or a turn to landscape, closes
 * the activity.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.zentarix.client.model.TutorialScreen;
import com.zentarix.client.model.TutorialScreens;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.widget.TutorialBubbleView;
import com.zentarix.insighthd.R;

import java.util.HashMap;

// Прозрачная активити, показывающая подсказки обучения поверх экрана.
public class OverlayTutorialController extends Activity {	
	private void showTutorialScreens() {
		AppUtils.lockLandscapeOnTv(this);
		
		String show = getIntent().getStringExtra("SHOW_KEY");
		// Defaults to -1 when the extra is absent. Only the paid time-bar bubble receives it.
		int forceLeft = getIntent().getIntExtra("FORCE_LEFT_KEY", -1);

		// Starts from VideoCamera.enabled; only the two player keys override it.
		boolean free = VideoCamera.enabled;
		if (show.equals("OVERLAY_PLAYER_FREE_TUTORIAL_SHOWN_KEY")) {
			// Версия FREE гарантированна
			free = true;
		} else if (show.equals("OVERLAY_PLAYER_PAID_TUTORIAL_SHOWN_KEY")) {
			// Версия FREE не ожидается
			free = false;
		}
		
		// The set is chosen by free. If findScreenByResource below returns null, no bubble is
		// added.
		TutorialScreens tutorialScreens = new TutorialScreens(this, free ? R.array.tutorial_free : R.array.tutorial_paid, (byte) 0);

		HashMap<String, Integer> tutorialMap = new HashMap<String, Integer>(); 
		tutorialMap.put("OVERLAY_CAMERAS_TUTORIAL_SHOWN_KEY", R.array.tutorial_screen_1);
		tutorialMap.put("OVERLAY_PLAYER_FREE_TUTORIAL_SHOWN_KEY", R.array.tutorial_screen_2_free);
		tutorialMap.put("OVERLAY_PLAYER_PAID_TUTORIAL_SHOWN_KEY", R.array.tutorial_screen_4_paid_only);
		tutorialMap.put("EVENTS_SHOW_KEY", R.array.tutorial_screen_3);
		tutorialMap.put("MOTIONS_SHOW_KEY", R.array.tutorial_screen_5);
		tutorialMap.put("SOUND_SHOW_KEY", R.array.tutorial_screen_6);
		tutorialMap.put("TEMPERATURE_SHOW_KEY", R.array.tutorial_screen_7);
		
		Activity bubbleStyle = ActivityPauseListener.bubbleStyle;
		// A key missing from the map gives a null resource id.
		Integer resourceId = tutorialMap.get(show);

		TutorialScreen tutorialScreen = tutorialScreens.findScreenByResource(resourceId);
		if (tutorialScreen != null) {
			int[] pics = tutorialScreen.drawableIds;
			for (int pic : pics) {
				if (isPaidBubbleSlide(pic)){
					// Each bubble is added as a full-size content view, so later bubbles are drawn
					// over earlier ones.
					addContentView(new TutorialBubbleView(this, bubbleStyle, pic, forceLeft),
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));					
				} else {
					addContentView(new TutorialBubbleView(this, bubbleStyle, pic),
								new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
				}				
			}
		}
	}
	
	public static boolean isPaidBubbleSlide(int pic) {
		// Only this one resource gets the constructor that takes forceLeft.
		return pic == R.array.tutorial_screen_4_paid_only_bubble_time_bar_slide;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
			finish();
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overlay_tutorial);
		getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Clearing FLAG_DIM_BEHIND keeps the screen underneath at full brightness.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		showTutorialScreens();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// На любое нажатие - закрыться...
		finish();
		// Returning true consumes the touch, so it is not passed on.
		return true;
	}
}
