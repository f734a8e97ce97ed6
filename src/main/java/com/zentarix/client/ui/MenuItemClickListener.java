/*
 * Routes taps in the sliding menu by comparing the tapped position with the positions stored in
 * the menu's menuIndexes map. A screen entry starts its activity only when the menu is not already
 * hosting that activity class, so tapping the current screen does nothing. The rate-us entry and
 * the entry stored under key 6 open dialogs instead of screens.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.zentarix.client.ZentaRixApplication;

final class MenuItemClickListener implements AdapterView.OnItemClickListener {
	final SlidingMenuController menu;

	MenuItemClickListener(SlidingMenuController menu) {
		this.menu = menu;
	}

	public final void onItemClick(AdapterView parent, View view, int pos, long id) {
		// Boxing the position lets equals compare it with the Integer values stored in
		// menuIndexes. A position with no matching entry falls through every branch and is
		// ignored.
		Integer position = pos;

		if (position.equals(menu.menuIndexes.get(0))) {
			if (menu.activityClass != com.zentarix.client.ui.CamerasListController.class) {
				Intent intent = new Intent(menu.activity, com.zentarix.client.ui.CamerasListController.class);
				intent.putExtra("login", ZentaRixApplication.getUserEmail());
				intent.putExtra("session", ZentaRixApplication.getSession());
				// Clearing everything above an existing cameras list, reusing that instance and
				// finishing the current activity returns the user to the list instead of stacking
				// a new copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				menu.activity.startActivity(intent);
				menu.activity.finish();
			}
		} else if (position.equals(menu.menuIndexes.get(1))) {
			// Users flagged by isStartControllerUser get a demo notice instead of the events list.
			if (ZentaRixApplication.isStartControllerUser()) {
				DemoNoticeFactory.createDemoArchiveNotice(menu.activity);

				menu.drawerLayout.closeDrawers();
			} else if (menu.activityClass != AllEventsListController.class) {
				Intent intent = new Intent(menu.activity, AllEventsListController.class);

				menu.activity.startActivity(intent);

				menu.drawerLayout.closeDrawers();
			}
		} else if (position.equals(menu.menuIndexes.get(2))) {
			if (menu.activityClass != AppSettingsController.class) {
				Intent intent = new Intent(menu.activity, AppSettingsController.class);
				intent.putExtra("login", ZentaRixApplication.getUserEmail());
				intent.putExtra("sessionId", ZentaRixApplication.getSessionId());
				intent.putExtra("isDemo", ZentaRixApplication.isStartControllerUser());
				menu.activity.startActivity(intent);

				menu.drawerLayout.closeDrawers();
			}
		} else if (position.equals(menu.menuIndexes.get(3))) {
			menu.drawerLayout.closeDrawers();

			SlidingMenuController.showRateDialog(menu.activity);
		} else if (position.equals(menu.menuIndexes.get(5))) {
			if (menu.activityClass != TutorialController.class) {
				Intent intent = new Intent(menu.activity, TutorialController.class);
				menu.activity.startActivity(intent);

				menu.drawerLayout.closeDrawers();
			}
		} else if (position.equals(menu.menuIndexes.get(4))) {
			if (menu.activityClass != HelpController.class) {
				Intent intent = new Intent(menu.activity, HelpController.class);
				menu.activity.startActivity(intent);

				menu.drawerLayout.closeDrawers();
			}
		} else if (position.equals(menu.menuIndexes.get(6))) {
			LogoutHelper.confirmLogout(menu.activity, ZentaRixApplication.getSessionId(), ZentaRixApplication.isStartControllerUser());
		}
	}
}
