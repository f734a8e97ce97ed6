package com.zentarix.client.services.gcm;

import android.content.Context;
import android.content.Intent;

import com.zentarix.client.model.Event;

/**
 * Helper class to broadcast intents to the Activity when events occur.
 */
public final class Broadcaster {
    /**
     * Session id sent to the server when the device is registered.
     */
    public static String currentMessage = "";

    /**
     * Intent action to kill camera player activity from duplicate objects.
     */
    public static final String killDuplicatePlayerAction = Broadcaster.class.getPackage() + "KILL_DUPLICATE_PLAYER";

    /**
     * Intent action to send message to the activity.
     */
    public static final String displayMessageAction = Broadcaster.class.getPackage() + "DISPLAY_MESSAGE";
    /**
     * Intent action to send event message to the activity.
     */
    public static final String displayEventAction = Broadcaster.class.getPackage() + "DISPLAY_EVENT";
    /**
     * Intent action to send the total number of events that should be updated to the activity.
     */
    public static final String displayUpdatedEventsCountAction = Broadcaster.class.getPackage() + "DISPLAY_UPDATED_EVENTS_COUNT";
    /**
     * Intent action for camera status.
     */
    public static final String cameraStatusAction = Broadcaster.class.getPackage() + "CAMERA_STATUS";

    /**
     * Notifies interested receivers about updating events count.
     *
     * @param context application's context.
     * @param count total number of events.
     */
    public static void broadcastEventsCount(Context context, int count) {
        // Receivers must register for the constant, not a literal. It is built from
        // Package.toString(), which prefixes "package " and adds no separator before the suffix.
        Intent intent = new Intent(displayUpdatedEventsCountAction);
        intent.setPackage(context.getPackageName());

        // Receivers read the total under "events_count".
        intent.putExtra("events_count", count);

        // sendBroadcast returns before any receiver runs.
        context.sendBroadcast(intent);
    }

    /**
     * Notifies interested receivers about the new event.
     *
     * @param context application's context.
     * @param event new event.
     */
    public static void broadcastEvent(Context context, Event event) {
        Intent intent = new Intent(displayEventAction);
        intent.setPackage(context.getPackageName());

        // This compiles only because Event is Parcelable or Serializable. Receivers read it under
        // "event".
        intent.putExtra("event", event);

        context.sendBroadcast(intent);
    }

    /**
     * Notifies interested receivers about the message.
     *
     * @param context application's context.
     * @param message the message.
     */
    public static void broadcastMessage(Context context, String message) {

        Intent intent = new Intent(displayMessageAction);
        intent.setPackage(context.getPackageName());
        // Receivers read the text under "message".
        intent.putExtra("message", message);
        context.sendBroadcast(intent);
    }
}
