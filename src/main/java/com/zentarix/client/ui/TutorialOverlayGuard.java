/*
 * Searches an activity, or failing that the views AppUtils visits, for a target: a shown
 * Validatable that reports itself valid. tryShowOverlay returns whether such a target was found. A
 * single shared instance holds the result and each getInstance call resets it. From the first
 * target on, shouldShowOverlay returns false.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.view.View;

import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.OverlayCondition;
import com.zentarix.client.widget.Validatable;

public final class TutorialOverlayGuard implements OverlayCondition {

	private TutorialOverlayGuard() {
		shown = false;
	}
	
	private static TutorialOverlayGuard getInstance() {
		if (instance == null) {
			instance = new TutorialOverlayGuard();
		} else {
			instance.shown = false;
		}
		return instance;
	}

	@Override
	public final boolean shouldShowOverlay(View view) {
		if (isOverlayTarget(view)) {
			shown = true;
		}
		return !shown;
	}
	
	private static boolean isOverlayTarget(Object view) {
		if (view instanceof View && !((View)view).isShown()) {
			return false;
		}
		return view instanceof Validatable && ((Validatable)view).isValid();
	}

	public static boolean tryShowOverlay(Activity activity) {
		TutorialOverlayGuard guard = TutorialOverlayGuard.getInstance();
		if (isOverlayTarget(activity)) {
			guard.shown = true;
		} else {
			AppUtils.visitActivityViews(activity, TutorialOverlayGuard.getInstance());
		}
		return guard.shown;
	}
	
	private boolean shown = false;
	private static TutorialOverlayGuard instance;
}
