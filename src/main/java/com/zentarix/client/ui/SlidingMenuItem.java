/*
 * Holds one menu row's title, icon resource id, counter text and counter visibility.
 * SlidingMenuAdapter reads it to draw the row, and EventsCountUpdater changes its counter.
 */
package com.zentarix.client.ui;

/**
 * Sliding menu item data class
 */
public final class SlidingMenuItem {
	private String title;
	/**
	 * The counter starts as the text 0 and hidden, so the row shows no counter until
	 * setCounterVisible(true) is called.
	 */
	private String counterText = "0";
	private int iconResId;
	private boolean counterVisible = false;

	public SlidingMenuItem() {}

	public SlidingMenuItem(String title, int iconResId) {
		this.title = title;
		this.iconResId = iconResId;
	}

	/**
	 * The byte argument only selects this overload and is never read.
	 */
	public SlidingMenuItem(String title, int iconResId, byte zero) {
		this.title = title;
		this.iconResId = iconResId;
		this.counterVisible = true;
		this.counterText = Integer.toString(0);
		this.counterVisible = false;
	}

	public final String getTitle() {
		return this.title;
	}

	public final void setCounterText(String counterText) {
		this.counterText = counterText;
	}

	public final void setCounterVisible(boolean counterVisible) {
		this.counterVisible = counterVisible;
	}

	public final int getIconResId() {
		return this.iconResId;
	}

	public final String getCounterText() {
		return this.counterText;
	}

	public final boolean isCounterVisible() {
		return this.counterVisible;
	}
}
