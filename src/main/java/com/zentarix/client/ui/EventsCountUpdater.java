/*
 * Runs on the UI thread to write a count into the sliding menu's events item. It shows the counter
 * only when the count is above zero, then refreshes the list adapter.
 */
package com.zentarix.client.ui;

final class EventsCountUpdater implements Runnable {
	final SlidingMenuController menu;
	final int eventsCount;

	EventsCountUpdater(SlidingMenuController menu, int eventsCount) {
		this.menu = menu;
		this.eventsCount = eventsCount;
	}

	public final void run() {
		menu.eventsItem.setCounterText(Integer.toString(eventsCount));
		if (eventsCount > 0) {
			menu.eventsItem.setCounterVisible(true);
		} else {
			menu.eventsItem.setCounterVisible(false);
		}

		menu.adapter.notifyDataSetChanged();
	}
}
