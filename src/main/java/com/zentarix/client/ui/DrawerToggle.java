/*
 * Ties the drawer layout to the action bar's drawer toggle, passing the open and close strings as
 * its accessibility descriptions; it keeps the drawer activity but overrides nothing itself.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;

import com.zentarix.insighthd.R;

/**
 * Action bar toggle of the navigation drawer of a NavigationDrawerActionBarActivity.
 */
final class DrawerToggle extends ActionBarDrawerToggle {
	final NavigationDrawerActionBarActivity activity;

	DrawerToggle(Activity host, NavigationDrawerActionBarActivity activity, DrawerLayout drawerLayout) {
		super(host, drawerLayout, R.string.vSlidingMenu_txtOpen, R.string.vSlidingMenu_txtClose);
		this.activity = activity;
	}
}
