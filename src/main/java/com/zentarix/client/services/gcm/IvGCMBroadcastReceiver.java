package com.zentarix.client.services.gcm;

import android.content.Context;

import com.google.android.gcm.GCMBroadcastReceiver;

/**
 * Broadcast receiver for GCM intents that hands them to {@link GCMIntentService}.
 *
 * @see com.google.android.gcm.GCMBroadcastReceiver
 */
public class IvGCMBroadcastReceiver extends GCMBroadcastReceiver {

	@Override
	protected final String getGCMIntentServiceClassName(Context context) {
		// Must equal the fully qualified name of GCMIntentService. Moving or renaming that class
		// requires changing this string.
		return "com.zentarix.client.services.gcm.GCMIntentService";
    }

}
