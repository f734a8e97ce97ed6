/*
 * Keeps ConnectivityState's cached connection type in step with connectivity broadcasts. A loss
 * stores -1; otherwise the current active network's type is stored.
 */
package com.zentarix.client.networking;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zentarix.client.util.Logger;

public class ConnectionChangeReceiver extends BroadcastReceiver {
	private final static Logger log = Logger.forClass(ConnectionChangeReceiver.class);

	@Override
	public void onReceive(Context context, Intent intent) {
		// Defaults to false when the extra is absent, so such a broadcast takes the branch that
		// queries the active network.
		boolean bNoConnectivity = intent.getBooleanExtra(
				ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
		// On loss, the reason is logged and connectionType is cleared, so
		// isWifiConnected reports false.
		if(bNoConnectivity)
		{
			String sReason = intent.getStringExtra(ConnectivityManager.EXTRA_REASON);
			log.debug(String.format("No connection: %s", sReason));
			ConnectivityState.setConnectionType(-1);
		}
		else
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetwork = connectivityManager
					.getActiveNetworkInfo();
			// With no active network, or one that is not available, nothing is stored and the
			// previous type remains.
			if(activeNetwork!=null && activeNetwork.isAvailable())
			{
				log.debug(String.format("Active connection changed: %s (%s)", activeNetwork.getTypeName(), activeNetwork.getState().name()));
				ConnectivityState.setConnectionType(activeNetwork.getType());
			}
		}
	}
}
