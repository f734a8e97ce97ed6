/*
 * Registers the device in the background with the sender id and the controller's current session
 * id, then clears controller.gcmTask on the UI thread.
 */
package com.zentarix.client.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.zentarix.client.services.gcm.DeviceRegistrar;

final class GcmRegisterTask extends AsyncTask {
	
	@Override
	protected final Object doInBackground(Object... params) {
		if (!DeviceRegistrar.registerDevice(context, senderId, controller.sessionInfo.getSessionId())) {
			// registration with the server failed
			com.google.android.gcm.GCMRegistrar.unregister(context);
		}
		return null;
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		controller.gcmTask = null;
	}

	GcmRegisterTask(CamerasListController controller, Context context, String senderId) {
		this.controller = controller;
		this.context = context;
		this.senderId = senderId;
	}
	
	final CamerasListController controller;
	final Context context;
	final String senderId;
}
