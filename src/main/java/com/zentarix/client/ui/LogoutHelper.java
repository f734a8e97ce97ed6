/*
 * Ends a user session and sends the app back to its entry screen. confirmLogout either logs out at
 * once or shows a Yes/No dialog whose Yes listener calls logout. logout wipes the firmware-update
 * timestamps and the stored session id. It then sends either a device-unregister request or a
 * plain logout request, and finally calls restartApp with credential clearing. restartApp is also
 * used on its own to restart after an error: it picks the start or login screen and clears the
 * activity stack.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.services.gcm.GCMIntentService;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

public class LogoutHelper {

    private final static Logger log = Logger.getLogger(LogoutHelper.class);

    private final Activity activity;
    private final String sessionId;
    /**
     * immediate also decides whether the notification and GCM steps in logout run at all.
     */
    private final boolean immediate;

    private LogoutHelper(Activity activity, String sessionId, boolean immediate) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.immediate = immediate;
    }

    final void logout() {
        // Stays true unless a device-unregister request is sent. Exactly one of the two server
        // requests goes out for a known session.
        boolean localLogout = true;

        // Cleared on every logout, even when the session is already lost.
        SharedPreferences prefs = activity.getSharedPreferences("fwUpdatesTimestamps", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear().commit();

        // With no session id no server request is sent, but the app still restarts and credentials
        // are cleared.
        if (sessionId != null) { // Normal path
            // The application-wide session id is emptied, while the sessionId field still goes
            // into the outgoing request.
            ZentaRixApplication.setSessionId("");

            // GCM part
            if (!immediate && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
                // Reset counters and remove shown notifications right away
                GCMIntentService.resetCounters();

                NotificationManager notificationManager =
                        (NotificationManager) activity.getApplicationContext().
                                getSystemService(Context.NOTIFICATION_SERVICE);

                // Removes the notifications this app posted under ids 0, 1, 2 and 4.
                notificationManager.cancel(0);
                notificationManager.cancel(1);
                notificationManager.cancel(2);
                notificationManager.cancel(4);

                try {
                    String gcmid = GCMRegistrar.getRegistrationId(activity.getApplicationContext());
                    log.info("RegId: " + gcmid);
                    // An empty registration id means the device is not registered, so the plain
                    // logout request is used.
                    if (!gcmid.equals("")) {
                        localLogout = false;
                        Bundle data = new Bundle();
                        data.putString("sessionId", sessionId);
                        data.putString("type", "android");
                        data.putString("id", gcmid);
                        ServiceManager.getInstance().startRequest(ServiceType.SERVICE_DEVICE_UNREGISTER, data);
                        // The next account's sign-in registers the device again.
                        GCMRegistrar.setRegisteredOnServer(activity.getApplicationContext(), false);
                    }
                } catch (Exception e) {
                    // If the failure happens before localLogout is set to false, the plain logout
                    // request still goes out below. If it happens after, neither request is sent.
                    log.error("GCM exception in doLogout: " + e);
                    e.printStackTrace();
                }
            }

            if (localLogout) {
                // Device unregistration was not requested, so send a plain logout request
                Bundle data = new Bundle();
                data.putString("sessionId", sessionId);
                ServiceManager.getInstance().startRequest(ServiceType.SERVICE_REQUEST_LOGOUT, data);
            }
        } else {
            log.warn("Uninitialized session info! Session has been lost.");
        }
        // true clears the saved credentials, which restartToLogin leaves in place.
        LogoutHelper.restartApp(activity, "logout", null, true);
    }


    /**
     * Swipes out UI and prepares it to serving login controller
     * @param controller android activity
     * @param reason identifies invocation context for making login controller more smart
     */
    public static void restartToLogin(final Activity controller, final String reason, ErrorDescription error) {
        LogoutHelper.restartApp(controller, reason, error, false);
    }

    /**
     * Swipes out UI and prepares it to serving login controller
     * @param controller android activity
     * @param reason identifies invocation context for making login controller more smart
     */
    public static void restartApp(final Activity controller, final String reason,
                                   ErrorDescription error, boolean clearCredentials) {

        if (clearCredentials)
        {
            if (ZentaRixApplication.clearCredentials(controller)) {
                LogoutHelper.log.debug("Clean up password cache after logout.");
            } else {
                LogoutHelper.log.warn("Failed to clean up password cache after logout!");
            }
        }

        // StartController is chosen unless an error is given and
        // ZentaRixApplication.isStartControllerUser() is false. For example, no error leads to
        // StartController, while an error for a user who is not a start-controller user leads to
        // LoginController.
        boolean routeBackToStart = !(error != null && !ZentaRixApplication.isStartControllerUser());
        Intent i = new Intent(controller, routeBackToStart ? StartController.class : LoginController.class);
        i.putExtra("signOutReason", reason);

        if (error != null) {
            i.putExtra("reqError", error);
        }
        int flags;
        // From Honeycomb on, NEW_TASK plus CLEAR_TASK replaces the whole back stack. Older
        // versions lack CLEAR_TASK, so CLEAR_TOP and SINGLE_TOP are used and the calling activity
        // finishes itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        } else {
            flags = Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
            controller.finish();
        }
        i.setFlags(flags);
        controller.startActivity(i);
    }


    /**
     * Logs out, asking the user for confirmation unless immediate
     *
     * @param controller android activity
     * @param sessionId session id
     * @param immediate By default there should be confirmation dialog. Sometimes it is not needed
     */
    public static void confirmLogout(Activity controller, String sessionId, boolean immediate) {
        // The helper keeps the activity, the session and the flag so that the dialog listener can
        // run logout later.
        LogoutHelper helper = new LogoutHelper(controller, sessionId, immediate);

        if (helper.immediate) {
            helper.logout();
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(helper.activity);
            // Not cancelable, so the dialog closes only through Yes, which logs out, or No, which
            // cancels it.
            builder.setMessage(helper.activity.getString(R.string.vCameras_txtConfirmLogout))
                    .setCancelable(false)
                    .
                            setPositiveButton(
                                    helper.activity.getString(R.string.vCameras_btnYes),
                                    new LogoutConfirmListener(helper))
                    .
                            setNegativeButton(
                                    helper.activity.getString(R.string.vCameras_btnNo),
                                    new LogoutCancelListener(helper));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }
}
