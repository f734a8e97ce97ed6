/*
 * Stand-in for the Flurry analytics library's FlurryAgent (not served by any registry). Written
 * from the app's calls in util.AppUtils. This is a stand-in, not the library's code: it sends
 * nothing and only logs what it is told.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

/**
 * Analytics sessions, one per visible activity.
 */
public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    /** Sessions started and not yet ended. */
    private static int openSessions;

    private FlurryAgent() {
    }

    public static synchronized void onStartSession(Context context, String apiKey) {
        openSessions++;
        Log.d(TAG, "session started by " + context.getClass().getSimpleName() + ", open: " + openSessions);
    }

    public static synchronized void onEndSession(Context context) {
        if (openSessions > 0) {
            openSessions--;
        }
        Log.d(TAG, "session ended by " + context.getClass().getSimpleName() + ", open: " + openSessions);
    }

    /**
     * Names the user that later events belong to.
     */
    public static void setUserId(String userId) {
        Log.d(TAG, "user id: " + userId);
    }
}
