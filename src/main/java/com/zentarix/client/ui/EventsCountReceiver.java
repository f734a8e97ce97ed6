/*
 * Broadcast receiver that reads the events_count extra from each intent and passes it to the
 * sliding menu's updateEventsCount.
 */
package com.zentarix.client.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class EventsCountReceiver extends BroadcastReceiver
{
	final SlidingMenuController menu;
  
	EventsCountReceiver(SlidingMenuController menu)
	{
		this.menu = menu;
	}
  
	public final void onReceive(Context context, Intent intent)
	{
		this.menu.log.debug("broadcast message received");
		// If the intent has no extras bundle this throws. The exception is logged and the counter
		// is left as it was.
		try
		{
			int unreadEventsCount = intent.getExtras().getInt("events_count");
			this.menu.updateEventsCount(unreadEventsCount);
			return;
		}
		catch (Exception e)
		{
			this.menu.log.error("exception updating events counter: " + e);
			e.printStackTrace();
		}
	}
}
