/*
 * Builds the drawer menu from the title and icon arrays, attaches it to a ListView and keeps its
 * events counter current. The constructor creates seven items and a map from item key to list
 * position, which MenuItemClickListener reads. selectItemForActivity marks the current screen's
 * row, registers the events-count receiver once and loads the stored count. stopEventsReceiver
 * undoes the registration.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.v4.widget.DrawerLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.services.gcm.Broadcaster;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Controller of the sliding menu
 */
public class SlidingMenuController {
	final Logger log = Logger.getLogger(SlidingMenuController.class);
	
	/**
	 * Keys for menuIndexes. Each key is also its item's list position, because the constructor
	 * adds the items in this order.
	 */
	private final int itemCameras = 0;
	private final int itemEvents = 1;
	private final int itemSettings = 2;
	private final int itemRateUs = 3;
	private final int itemHelp = 4;
	private final int itemTutorial = 5;
	private final int itemShare = 6;

	DrawerLayout drawerLayout;
	SlidingMenuItem eventsItem;
	SlidingMenuAdapter adapter;
	/**
	 * Maps item key to list position, with both sides boxed as Integer so that
	 * MenuItemClickListener can compare them with equals.
	 */
	Map menuIndexes;
	Activity activity;
	Class activityClass;

	private ArrayList menuItems;
	private ListView listView;
	/**
	 * Prevents eventsReceiver from being registered twice or unregistered when it was never
	 * registered.
	 */
	private boolean receiverRegistered = false;
	private final BroadcastReceiver eventsReceiver = new EventsCountReceiver(this);

	private SlidingMenuController() {
	}

	public SlidingMenuController(Activity activity, Class activityClass, ListView listView, DrawerLayout drawerLayout) {
		this.activity = activity;
		this.activityClass = activityClass;
		this.listView = listView;
		this.drawerLayout = drawerLayout;

		Resources resources = this.activity.getResources();

		String[] itemTitles = resources.getStringArray(R.array.vSlidingMenu_items);
		// Both arrays need at least seven entries in matching order, since titles are indexed up
		// to 6. getResourceId gives -1 for a missing icon.
		TypedArray iconIds = resources.obtainTypedArray(R.array.vSlidingMenu_icons);
		
		menuIndexes = new HashMap();
		menuItems = new ArrayList();
		menuItems.add(new SlidingMenuItem(itemTitles[0], iconIds.getResourceId(0, -1)));
		menuIndexes.put(itemCameras, 0);

		eventsItem = new SlidingMenuItem(itemTitles[1], iconIds.getResourceId(1, -1), (byte) 0);

		menuItems.add(eventsItem);
		menuIndexes.put(itemEvents, 1);

		menuItems.add(new SlidingMenuItem(itemTitles[2], iconIds.getResourceId(2, -1)));
		menuIndexes.put(itemSettings, 2);

		menuItems.add(new SlidingMenuItem(itemTitles[3], iconIds.getResourceId(3, -1)));
		menuIndexes.put(itemRateUs, 3);

		menuItems.add(new SlidingMenuItem(itemTitles[4], iconIds.getResourceId(4, -1)));
		menuIndexes.put(itemHelp, 4);

		menuItems.add(new SlidingMenuItem(itemTitles[5], iconIds.getResourceId(5, -1)));
		menuIndexes.put(itemTutorial, 5);

		menuItems.add(new SlidingMenuItem(itemTitles[6], iconIds.getResourceId(6, -1)));
		menuIndexes.put(itemShare, 6);

		iconIds.recycle();

		adapter = new SlidingMenuAdapter(this.activity.getApplicationContext(), menuItems);
		this.listView.setAdapter(adapter);

		TextView txtAppVersion = (TextView) this.activity.findViewById(R.id.txtAppVersion);
		txtAppVersion.setText(this.activity.getResources().getString(R.string.vSlidingMenu_appVersion) + " " + ZentaRixApplication.getAppVersion());

		listView.setOnItemClickListener(new MenuItemClickListener(this));
	}

	/**
	 * The update is posted with runOnUiThread, which runs it at once when already on the UI
	 * thread. Nothing happens while the activity is finishing or for users flagged by
	 * isStartControllerUser, so their counter stays hidden.
	 */
	void updateEventsCount(int unreadEventsCount) {
		//if we are closing activity
		if (activity.isFinishing() || ZentaRixApplication.isStartControllerUser()) {
			return;
		}

		activity.runOnUiThread(new EventsCountUpdater(this, unreadEventsCount));
	}

	/**
	 * Builds and shows the rate dialog with three buttons: a market button, a cancel button with
	 * an empty handler and a feedback button.
	 */
	public static void showRateDialog(Context context) {
		AlertDialog rateDialog = new AlertDialog.Builder(context).create();
		rateDialog.setTitle(R.string.vRateUs_title);
		rateDialog.setMessage(context.getText(R.string.vRateUs_message));
		rateDialog.setButton(AlertDialog.BUTTON1, context.getText(R.string.vRateUs_marketButton), new RateDialogMarketListener(context));
		rateDialog.setButton(AlertDialog.BUTTON2, context.getText(android.R.string.cancel), new NoOpDialogListener());
		rateDialog.setButton(AlertDialog.BUTTON3, context.getText(R.string.vRateUs_feedbackButton), new FeedbackDialogListener(context));
		rateDialog.setOnShowListener(new RateDialogShowListener(rateDialog));
		rateDialog.show();
	}

	/**
	 * Mark current controller as active
	 */
	public final void selectItemForActivity() {
		final Class activityClass = this.activityClass;
		log.debug("selectItemForActivity called");

		// Stays -1 for any class other than the four matched below, including TutorialController.
		int newClass = -1;

		if (activityClass == com.zentarix.client.ui.CamerasListController.class) {
			newClass = 0;
		} else if (activityClass == com.zentarix.client.ui.AllEventsListController.class) {
			newClass = 1;
		} else if (activityClass == AppSettingsController.class) {
			newClass = 2;
		} else if (activityClass == HelpController.class) {
			newClass = 4;
		}

		listView.setItemChecked(newClass, true);
		
		if (!this.receiverRegistered) {
			log.debug("registering receiver");
			this.activity.registerReceiver(this.eventsReceiver, new IntentFilter(Broadcaster.displayUpdatedEventsCountAction));
			receiverRegistered = true;
		}
		
		// Loads the last stored count, or 0 when none is stored, so the counter is right before
		// any broadcast arrives.
		int unreadEventsCount = this.activity.getSharedPreferences("notificationsCount", Context.MODE_PRIVATE).getInt("notificationsCount", 0);
		this.updateEventsCount(unreadEventsCount);
	}

	public final void stopEventsReceiver() {
		if (this.receiverRegistered) {
			try {
				log.debug("unregistering receiver");
				this.activity.unregisterReceiver(this.eventsReceiver);
			} catch (IllegalArgumentException ignored) {}
			receiverRegistered = false;
		}
	}
}
