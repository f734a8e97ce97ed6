/*
 * Stand-in for the GCM client library's GCMBroadcastReceiver (the push client is not served by
 * any registry). Written from the app's services.gcm.IvGCMBroadcastReceiver. This is a stand-in,
 * not the library's code.
 */
package com.google.android.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Passes the push service's broadcasts (registration answers and messages) on to the app's
 * GCMBaseIntentService, started with the same intent.
 */
public class GCMBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.setClassName(context, getGCMIntentServiceClassName(context));
        context.startService(intent);
    }

    /**
     * The app's GCMBaseIntentService; by default GCMIntentService in the app's package.
     */
    protected String getGCMIntentServiceClassName(Context context) {
        return context.getPackageName() + ".GCMIntentService";
    }
}
