package com.zentarix.client.ui;

import android.app.Activity;
import android.os.Bundle;

import com.zentarix.client.util.AppUtils;

/**
 * Shows a screen's overlay tips (OverlayTutorialController), each key once, and only while the
 * screen is not paused.
 */
public final class ActivityPauseListener {
	/**
	 * The screen whose views the bubbles of the open overlay point at.
	 */
	static Activity bubbleStyle;

	private final Activity activity;
	private boolean paused = false;

	public ActivityPauseListener(Activity activity) {
		this.activity = activity;
	}

	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final boolean show(String key) {
		return show(key, -1);
	}

	/**
	 * forceLeft is the explicit x of the paid time-bar bubble's pointer, -1 for none.
	 */
	public final boolean show(String key, int forceLeft) {
		if (paused) {
			return false;
		}
		bubbleStyle = activity;
		Bundle arguments = new Bundle();
		arguments.putString("SHOW_KEY", key);
		arguments.putInt("FORCE_LEFT_KEY", forceLeft);
		return AppUtils.startActivityOnce(activity, OverlayTutorialController.class, arguments, key);
	}
}
