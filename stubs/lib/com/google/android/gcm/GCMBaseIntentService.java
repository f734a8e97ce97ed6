/*
 * Stand-in for the GCM client library's GCMBaseIntentService (the push client is not served by
 * any registry). Written from the app's services.gcm.GCMIntentService, whose callbacks keep the
 * short names it overrides (c, b, a). This is a stand-in, not the library's code.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

/**
 * Handles the intents that GCMBroadcastReceiver passes on, on the service's worker thread:
 * registration answers (extras "registration_id", "unregistered" or "error") and push messages
 * (the message's own extras; "message_type" "deleted_messages" with "total_deleted" when the
 * service dropped some).
 */
public abstract class GCMBaseIntentService extends IntentService {

    private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    private static final String EXTRA_MESSAGE_TYPE = "message_type";
    private static final String MESSAGE_TYPE_DELETED = "deleted_messages";
    private static final String EXTRA_TOTAL_DELETED = "total_deleted";

    private final String[] senderIds;

    protected GCMBaseIntentService(String... senderIds) {
        super("GCMIntentService");
        this.senderIds = senderIds;
    }

    /**
     * A push message arrived; its data are the intent's extras.
     */
    protected abstract void onMessage(Context context, Intent intent);

    /**
     * Registered: regId is the new registration id, already stored.
     */
    protected abstract void c(Context context, String regId);

    /**
     * A registration request failed with errorId.
     */
    protected abstract void b(Context context, String errorId);

    /**
     * Unregistered: the registration id has been forgotten.
     */
    protected abstract void a();

    /**
     * The push service dropped total messages that it could not deliver.
     */
    protected void onDeletedMessages(Context context, int total) {
    }

    /**
     * The service is not available for now. Returns true to ask again, false to report the error
     * through b.
     */
    protected boolean onRecoverableError(Context context, String errorId) {
        return true;
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (GCMRegistrar.ACTION_REGISTRATION.equals(action)) {
            handleRegistration(context, intent);
        } else if (GCMRegistrar.ACTION_RECEIVE.equals(action)) {
            if (MESSAGE_TYPE_DELETED.equals(intent.getStringExtra(EXTRA_MESSAGE_TYPE))) {
                int total = 0;
                try {
                    total = Integer.parseInt(intent.getStringExtra(EXTRA_TOTAL_DELETED));
                } catch (NumberFormatException e) {
                }
                onDeletedMessages(context, total);
            } else {
                onMessage(context, intent);
            }
        }
    }

    private void handleRegistration(Context context, Intent intent) {
        String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
        String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
        if (registrationId != null) {
            GCMRegistrar.setRegistrationId(context, registrationId);
            c(context, registrationId);
        } else if (intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED) != null) {
            GCMRegistrar.setRegistrationId(context, "");
            a();
        } else if (error != null) {
            if (ERROR_SERVICE_NOT_AVAILABLE.equals(error) && onRecoverableError(context, error)) {
                GCMRegistrar.register(context, senderIds);
            } else {
                b(context, error);
            }
        }
    }
}
