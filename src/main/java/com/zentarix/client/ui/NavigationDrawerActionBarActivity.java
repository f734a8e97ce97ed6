/*
 * Adds an optional navigation drawer to an action-bar activity. A subclass calls setupDrawer
 * first, which sets the bar title and icon and stores the content class and the DrawerLayout. It
 * then calls setDrawerEnabled: true builds a DrawerToggle and a SlidingMenuController over the
 * list, and false locks the drawer closed. Whether a toggle exists decides the rest: configuration
 * changes and onPostCreate sync it, the menu key opens or closes the drawer, and the home item
 * goes to the toggle or, without one, to back navigation. When present, the SlidingMenuController
 * selects this activity's item on resume and stops its receiver on pause.
 */
package com.zentarix.client.ui;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.ListView;

import com.zentarix.insighthd.R;

// Базовый класс для поддержки NavigationDrawer'а.
public class NavigationDrawerActionBarActivity extends ObservingActionBarActivity {

	// Проверка, подключен ли переключатель выезжающего меню
	private boolean hasDrawerToggle() {
		return drawerToggle != null;
	}

	private SlidingMenuController drawerHelper = null;
	private ActionBarDrawerToggle drawerToggle = null;

	private Class contentClass = null;
	private DrawerLayout drawerLayout = null;
	private ListView drawerList = null;

	final void setupDrawer(final int actionCaptionResourceId, Class forContentClass) {
		// Настройки actionBar'а
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(actionCaptionResourceId);
		actionBar.setIcon(R.drawable.actionbar_appicon);

		this.contentClass = forContentClass;
		this.drawerLayout = (DrawerLayout) findViewById(R.id.loutNavigationDrawer);
	}

	/**
	 * setupDrawer must run first because both branches use drawerLayout.
	 */
	public final void setDrawerEnabled(boolean value) {
		if (value) {
			this.drawerList = (ListView) findViewById(R.id.slidingMenu);

			this.drawerToggle = new DrawerToggle(this, this, this.drawerLayout);
			drawerLayout.setDrawerListener(this.drawerToggle);
			this.drawerHelper = new SlidingMenuController(this, this.contentClass, this.drawerList, this.drawerLayout);
		} else {
			// No toggle is created here, so hasDrawerToggle stays false and home acts as back.
			drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
		}
	}

	public final void setActionBarTitle(String text) {
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle(text);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (hasDrawerToggle()) {
			this.drawerToggle.onConfigurationChanged(newConfig);
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		if (hasDrawerToggle()) {
			// syncState after restore makes the toggle indicator match whether the drawer is open.
			this.drawerToggle.syncState();
		}
		super.onPostCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.drawerHelper != null) {
			this.drawerHelper.selectItemForActivity();
		}
	}

	@Override
	protected void onPause() {
		if (this.drawerHelper != null) {
			this.drawerHelper.stopEventsReceiver();
		}
		super.onPause();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
			if (hasDrawerToggle()) {
				if (drawerLayout.isDrawerOpen(Gravity.LEFT)) {
					drawerLayout.closeDrawer(Gravity.LEFT);
				} else {
					drawerLayout.openDrawer(Gravity.LEFT);
				}
			}
			// The menu key is reported as handled even when no toggle exists, so the superclass
			// never receives it.
			result = true;
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (!hasDrawerToggle()) {
			// Отработаем стандартную навигацию назад,
			// если выезжающее меню не определено
			if (item.getItemId() == android.R.id.home) {
				// The home item still goes on to the superclass after back navigation.
				onBackPressed();
			}
		} else {
			// An item the toggle consumes skips the superclass; other items fall through to it.
			if (this.drawerToggle.onOptionsItemSelected(item)) {
				return true;
			}
		}
		return super.onOptionsItemSelected(item);
	}
}
