/*
 * Stand-in for the GCM client library's GCMRegistrar (the push client is not served by any
 * registry). Written from the app's calls (ui.LogoutHelper, services.gcm.DeviceRegistrar's
 * preferences, the registration started after sign in). This is a stand-in, not the library's
 * code: there is no push server, so register() makes a registration id itself and hands it to the
 * app the way a push service would, as a broadcast that the app's GCMBroadcastReceiver passes on
 * to its GCMBaseIntentService.
 */
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Registers the device for pushes and keeps its registration id.
 */
public final class GCMRegistrar {

    /** The preferences file, shared with services.gcm.DeviceRegistrar. */
    static final String PREFERENCES = "com.google.android.gcm";
    static final String KEY_REGISTRATION_ID = "regId";
    static final String KEY_ON_SERVER = "onServer";
    static final String KEY_ON_SERVER_EXPIRATION_TIME = "onServerExpirationTime";

    /** The push service's answer to a register or unregister request. */
    static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    /** A push message. */
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String EXTRA_REGISTRATION_ID = "registration_id";
    static final String EXTRA_UNREGISTERED = "unregistered";
    static final String EXTRA_ERROR = "error";

    private GCMRegistrar() {
    }

    /**
     * Asks for a registration id. The answer comes to the app's GCMBaseIntentService, which
     * stores it and calls its registered callback.
     */
    public static void register(Context context, String... senderIds) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_REGISTRATION_ID, UUID.randomUUID().toString());
        context.sendBroadcast(intent);
    }

    /**
     * Gives up the registration id. The answer comes to the app's GCMBaseIntentService, which
     * forgets the id and calls its unregistered callback.
     */
    public static void unregister(Context context) {
        Intent intent = new Intent(ACTION_REGISTRATION);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_UNREGISTERED, context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The stored registration id, or "" when the device is not registered.
     */
    public static String getRegistrationId(Context context) {
        return preferences(context).getString(KEY_REGISTRATION_ID, "");
    }

    /**
     * True while the app's server has been told the current registration id, as recorded by
     * DeviceRegistrar, and that record has not expired.
     */
    public static boolean isRegisteredOnServer(Context context) {
        SharedPreferences preferences = preferences(context);
        return preferences.getBoolean(KEY_ON_SERVER, false)
                && preferences.getLong(KEY_ON_SERVER_EXPIRATION_TIME, 0L) > System.currentTimeMillis();
    }

    /**
     * Records whether the app's server knows the current registration id.
     */
    public static void setRegisteredOnServer(Context context, boolean flag) {
        preferences(context).edit().putBoolean(KEY_ON_SERVER, flag).commit();
    }

    /**
     * A new or cleared id is not yet known to the app's server.
     */
    static void setRegistrationId(Context context, String registrationId) {
        preferences(context).edit()
                .putString(KEY_REGISTRATION_ID, registrationId)
                .putBoolean(KEY_ON_SERVER, false)
                .commit();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
