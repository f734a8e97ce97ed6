/*
 * Shows the account and playback settings. It needs the "sessionId" and "login" extras and
 * finishes with a slide animation when either is missing. The video quality is an index into the
 * videoQualities string array, stored as "quality" in the private "player" preferences with a
 * default of 3. The quality chooser reports its choice through the result code, which
 * onActivityResult saves and then shows as the item's subtitle. Sign-out and quality clicks go to
 * separate listener classes.
 */
package com.zentarix.client.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;
import com.zentarix.client.widget.SettingsItem;
import com.zentarix.insighthd.R;

/**
 * Экран настроек приложения.
 * Качество видео, выход из учетной записи.
 */
public class AppSettingsController extends NavigationDrawerActionBarActivity {

	String sessionId;
	private String login;
	boolean isDemo;
	
	private SettingsItem videoQualityItem;
	
	private final Logger log = Logger.getLogger(AppSettingsController.class);

	/**
	 * The stored value is used directly as an array index, so the default of 3 requires
	 * videoQualities to have at least four entries.
	 */
	public static int getVideoQuality(Context context) {
		return context.getSharedPreferences("player", Context.MODE_PRIVATE).getInt("quality", 3);
	}
	
	private void updateVideoQualityItem() {
		String[] strings = getResources().getStringArray(R.array.videoQualities);
		int qualityLevel = getVideoQuality(this);
		this.videoQualityItem.setSubTitle(strings[qualityLevel]);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 0:
			// the result code carries the selected quality index
			if (resultCode != RESULT_OK) {
				SharedPreferences.Editor editor = getSharedPreferences("player", Context.MODE_PRIVATE).edit();
				editor.putInt("quality", resultCode);
				editor.commit();
				
				updateVideoQualityItem();
			}
			break;
		default:
			super.onActivityResult(requestCode, resultCode, data);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		log.trace(null);
		
		Intent intent = this.getIntent();
		this.sessionId = intent.getStringExtra("sessionId");
		this.login = intent.getStringExtra("login");
		this.isDemo = intent.getBooleanExtra("isDemo", false);
		boolean gotValues = true;

		if (this.sessionId == null || this.login == null) {
			this.log.error("null object in intent's extra data");
			gotValues = false;
		}

		if(!gotValues){
			log.error("Not enough setup information supplied.");
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
		} else {
			this.setContentView(R.layout.app_settings);
			AppUtils.lockLandscapeOnTv(this);
			this.setupDrawer(R.string.vSettings_txtTitle, AppSettingsController.class);

			// Demo sessions keep the layout's default account title instead of the login.
			if (!this.isDemo) {
				SettingsItem accountNameItem = (SettingsItem) findViewById(R.id.accountName);
				accountNameItem.setTitle(this.login);
			}
			
			View signOutView = findViewById(R.id.signOut);
			signOutView.setOnClickListener(new AppSettingsSaveListener(this));
	
			this.videoQualityItem = (SettingsItem) findViewById(R.id.videoQuality);
			this.videoQualityItem.setOnClickListener(new AppSettingsVideoQualityListener(this));
			
			View notifications = findViewById(R.id.notificationSettingsView);
			// The notification settings row is hidden on every launch.
			notifications.setVisibility(View.GONE);
			// Notifications are not enabled in UI
			this.setDrawerEnabled(true);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// do update
		updateVideoQualityItem();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		log.trace(null);

		AppUtils.startFlurrySession(this);
	}

	@Override
	protected void onStop() {
		log.trace(null);

		super.onStop();
		AppUtils.stopFlurrySession(this);

	}

}
