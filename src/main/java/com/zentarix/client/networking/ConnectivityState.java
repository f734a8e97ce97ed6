/*
 * Holds a cached connection type, seeded when the class loads and later set by
 * ConnectionChangeReceiver, which isWifiConnected reads. isNetworkAvailable instead asks the
 * system afresh on each call. All methods synchronize on the class.
 */
package com.zentarix.client.networking;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.util.Logger;

public final class ConnectivityState {
	private final static Logger log = Logger.forClass(ConnectivityState.class);

	private static int connectionType;
	
	static {
		// Needs the application context when the class is first used; with no active network the
		// type starts at 0.
		ConnectivityManager connectivityManager = (ConnectivityManager) ZentaRixApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
		connectionType = activeNetwork!=null?activeNetwork.getType():0;
	}

	public static synchronized void setConnectionType(int type) {
		connectionType = type;
	}

	public static synchronized boolean isNetworkAvailable() {
		Context ctx = ZentaRixApplication.getAppContext();
		if (null == ctx) {
			return false;
		}
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = connectivityManager
				.getActiveNetworkInfo();
		if(activeNetwork==null)
		{
			return false;
		}
		// A network that is still connecting counts as available here.
		boolean isConnectedOrConnecting=activeNetwork.isConnectedOrConnecting();
		
		log.info(String.format("Network availability checking: active - %s, state - %s", activeNetwork.getTypeName(), activeNetwork.getState().toString()));
		return isConnectedOrConnecting;
	}
	
	public static synchronized boolean isWifiConnected() {
		// The -1 stored on connectivity loss never equals TYPE_WIFI, so this reports false until a
		// new type arrives.
		return connectionType==ConnectivityManager.TYPE_WIFI;
	}
}
