/*
 * Receives push messages, turns each into an Event, counts it by type, and shows a system
 * notification while telling the app's activities about it. onMessage parses the intent extras,
 * maps the type string to one of the TYPE_ constants, bumps the matching static counter, persists
 * and broadcasts the running total through Broadcaster, then calls showNotification. The counters
 * are static and are changed only inside synchronized(lock), which onMessage and resetCounters
 * share. Registration hands the new id to DeviceRegistrar, and the error callback turns known
 * error ids into a broadcast message.
 */
package com.zentarix.client.services.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.google.android.gcm.GCMBaseIntentService;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.Event;
import com.zentarix.client.ui.AllEventsListController;
import com.zentarix.client.ui.CamerasListController;
import com.zentarix.client.util.Logger;
import com.zentarix.insighthd.R;

/**
 * Service to receive and process Google Cloud Messages.
 */
public class GCMIntentService extends GCMBaseIntentService {
	
    private static final Logger log = Logger.getLogger(CamerasListController.class);
    /**
     * Thread synchronization object
     */
    public static final Object lock = new Object();
    
    /**
     * Per-type event counts since the last resetCounters call; each is shown as the notification
     * number for its type and summed into the persisted total.
     */
    private static int motionCount = 0;
    private static int soundCount = 0;
    private static int networkCount = 0;
    private static int sensorCount = 0;
    private static int unknownCount = 0;

    /**
     * Time of the last notification that played a sound; 0 means no sound has been played yet in
     * this process.
     */
    private static long lastNotificationTime = 0;

    /**
     * The notification channel of the events notifications.
     */
    private static final String CHANNEL_ID = "events";

    /**
     * Initializes a new instance of the GCMIntentService class with the GCM sender id.
     */
    public GCMIntentService() {
        super("YOUR_GCM_SENDER_ID");

        log.debug("GCMIntentService created");
    }

    /**
     * The "time" extra is in seconds and is scaled to milliseconds, e.g. "12" becomes 12000; a
     * missing or non-numeric value makes parseLong throw, and the current time is used instead.
     */
    private static Event parseEvent(Intent intent) {
        final String type = intent.getStringExtra("type");
        final String kind = intent.getStringExtra("event");
        final String time = intent.getStringExtra("time");

        long eventTime;
        try {
            eventTime = Long.parseLong(time) * 1000;
        } catch (NumberFormatException nfe) {
            eventTime = System.currentTimeMillis();
            nfe.printStackTrace();
        }

        final String serverName = intent.getStringExtra("server");
        final String cameraName = intent.getStringExtra("camera");
        final String serverTitle = intent.getStringExtra("server_name");
        final String cameraTitle = intent.getStringExtra("camera_name");
        final String imagePath = intent.getStringExtra("image");

        Event event = new Event(type, kind, eventTime);
        event.setServerName(serverName);
        event.setCameraName(cameraName);
        event.setPrimaryTitle(serverTitle);
        event.setSecondaryTitle(cameraTitle);
        event.setImagePath(imagePath);
        event.resetFlags();

        return event;
    }

    /**
     * Persists the total under the key "notificationsCount" in the preferences file of the same
     * name; commit writes synchronously.
     */
    private static void saveNotificationCount(int count) {
        SharedPreferences prefs = ZentaRixApplication.instance.getSharedPreferences("notificationsCount", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("notificationsCount", count);
        editor.commit();
    }

    /**
     * Show notification only if user has switched notifications on (preference NOTIFICATION_SWITCH_KEY, on by default).
     * @param context service context
     * @param title for notification
     * @param text for notification
     * @param type event type; used as notification id and to pick the events count
     * @param time notification time
     */
    private static void showNotification(Context context, String title, String text, int type, long time) {
        // Notifications are shown unless the user has turned the switch off; the default is on.
        boolean notificationAllowed = context.getSharedPreferences("APP_PREFERENCES", Context.MODE_PRIVATE)
                .getBoolean("NOTIFICATION_SWITCH_KEY", true);

        if (notificationAllowed) {
            final NotificationManager nManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            Intent intent = new Intent(context, AllEventsListController.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Tapping opens the events list; CLEAR_TOP with SINGLE_TOP reuses an existing instance
            // instead of stacking a new one, and request code 0 with the same intent means every
            // notification shares this PendingIntent.
            PendingIntent p = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_stat_camera)
                    .setTicker(text)
                    .setWhen(time)
                    .setContentTitle(title)
                    .setContentText(text)
                    .setContentIntent(p)
                    .setNumber(getCountForType(type));
            int defaults = 0;

            long currentTime = System.currentTimeMillis();

            // Play the sound at most once a minute
            if (0 == lastNotificationTime) {
                defaults |= Notification.DEFAULT_SOUND;
                lastNotificationTime = currentTime;
            } else if (currentTime - lastNotificationTime >= 60000) {
                defaults |= Notification.DEFAULT_SOUND;
                lastNotificationTime = currentTime;
            }

            // Lights are requested for every notification, whether or not it plays a sound.
            defaults |= Notification.DEFAULT_LIGHTS;
            Notification notification = builder.setDefaults(defaults).setAutoCancel(true).build();
            // From Android 8 a notification must belong to a channel, so the channel is created
            // (repeated calls with the same id do not duplicate it) and the built notification is
            // rebuilt with the channel id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8 shows a notification only in a channel.
                nManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.vEvents_txtTitle), NotificationManager.IMPORTANCE_DEFAULT));
                notification = Notification.Builder.recoverBuilder(context, notification).setChannelId(CHANNEL_ID).build();
            }

            // Trigger the notification
            nManager.notify(type, notification);
        }
    }

    /**
     * Maps a TYPE_ constant to its counter; any other value, including TYPE_UNKNOWN, returns
     * unknownCount.
     */
    private static int getCountForType(int type) {
        if (TYPE_DEVICE_SENSOR == type)
            return sensorCount;
        else if (TYPE_NETWORK == type)
            return networkCount;
        else if (TYPE_SOUND == type)
            return soundCount;
        else if (TYPE_MOTION == type)
            return motionCount;
    	return unknownCount;
    }

    /**
     * Clears events counts for all types of event.
     */
    public static void resetCounters() {
        // Holding lock keeps the reset from interleaving with an onMessage in progress; the
        // persisted total is cleared as well.
        synchronized (lock) {
        	motionCount = 0;
        	soundCount = 0;
        	networkCount = 0;
        	sensorCount = 0;
        	unknownCount = 0;
            saveNotificationCount(0);
        }
    }

    // Called when the device has been registered; passes the registration id on to the server.
    @Override
    protected final void c(Context context, String regId) {
    	log.debug(String.format("Device registered: regId = %s", regId));
        // The boolean result is ignored; registerDevice may sleep for several seconds between
        // retries, and it does so on this callback's thread.
        com.zentarix.client.services.gcm.DeviceRegistrar.registerDevice(context, regId, ZentaRixApplication.getSessionId());
    }

    private static final int TYPE_MOTION = 0;
    private static final int TYPE_SOUND = 1;
    private static final int TYPE_NETWORK = 2;
    private static final int TYPE_DEVICE_SENSOR = 3;
    private static final int TYPE_UNKNOWN = 4;

    @Override
    protected final void onMessage(Context context, Intent intent) {
    	// The whole handling runs under lock, so the counter increment, the total and the number
    	// shown in the notification come from one consistent state.
    	synchronized (lock)
    	{
	    	log.debug("Received message");

	        final Event event = parseEvent(intent);
	        
	        int type = TYPE_UNKNOWN;

	        
	        final String eventType = event.getType();        
	        if (eventType.equals("motion")) {
	            type = TYPE_MOTION;
	        } else if (eventType.equals("sound")) {
	            type = TYPE_SOUND;
	        } else if (eventType.equals("network-status")) {
	            type = TYPE_NETWORK;
	        } else if (eventType.equals("sensor-event")) {
	            type = TYPE_DEVICE_SENSOR;
	        } else {
	            type = TYPE_UNKNOWN;
	        }
	        
	        // Events of an unrecognised type are neither counted nor broadcast, and no
	        // notification is shown for them.
	        if (TYPE_UNKNOWN != type) {
		        switch (type) {
		            case TYPE_MOTION:
		            	motionCount++;
		                break;
		            case TYPE_SOUND:
		            	soundCount++;
		                break;
		            case TYPE_NETWORK:
		            	networkCount++;
		                break;
		            case TYPE_DEVICE_SENSOR:
		            	sensorCount++;
		            	break;
		        }
		
		        // The title is chosen from the type and kind; each type has a fallback string for
		        // kinds it does not recognise, and sensor events use one title for every kind.
		        final String eventTypeName = event.getType();
		        final String eventKindName = event.getKind();
		        final String prefix = getString(R.string.app_name);
		
		        String title;
		        if (eventTypeName.equals("motion")) {
		            if (eventKindName.equals("started")) {
		                title = getString(R.string.pushMessageMotionStarted, prefix);
		            } else if (eventKindName.equals("stopped")) {
		                title = getString(R.string.pushMessageMotionStopped, prefix);
		            } else {
		                title = getString(R.string.pushMessageMotionUnknown, prefix);
		            }
		        } else if (eventTypeName.equals("sound")) {
		            if (eventKindName.equals("started")) {
		                title = getString(R.string.pushMessageSoundStarted, prefix);
		            } else if (eventKindName.equals("stopped")) {
		                title = getString(R.string.pushMessageSoundStopped, prefix);
		            } else {
		                title = getString(R.string.pushMessageSoundUnknown, prefix);
		            }
		        } else if (eventTypeName.equals("network-status")) {
		            if (eventKindName.equals("camera-online")) {
		                title = getString(R.string.pushMessageNetworkCameraOnline, prefix);
		            } else if (eventKindName.equals("camera-offline")) {
		                title = getString(R.string.pushMessageNetworkCameraOffline, prefix);
		            } else if (eventKindName.equals("server-online")) {
		                title = getString(R.string.pushMessageNetworkServerOnline, prefix);
		            } else if (eventKindName.equals("server-offline")) {
		                title = getString(R.string.pushMessageNetworkServerOffline, prefix);
		            } else {
		                title = getString(R.string.pushMessageNetworkUnknown, prefix);
		            }
		        } else if (eventTypeName.equals("sensor-event")) {
	                title = getString(R.string.pushMessageTemperature, prefix);
	            } else {
	                title = getString(R.string.pushMessageUnknown, prefix);
		        }
		
		        // The count is read after the increment above, so the third motion event since the
		        // last reset shows 3.
		        String text = getString(R.string.pushMessageEventText, event.getDisplayTitle(),
		                GCMIntentService.getCountForType(type));
		
		        Broadcaster.broadcastEvent(context, event);
		        // unknownCount is not part of the total, so the persisted and broadcast total
		        // covers only the four known types.
		        final int total = GCMIntentService.motionCount + GCMIntentService.soundCount +
		        		GCMIntentService.networkCount + GCMIntentService.sensorCount;
		
		        // The total is stored before it is broadcast, so a receiver that reads the
		        // preference sees the new value.
		        GCMIntentService.saveNotificationCount(total);
		
		        Broadcaster.broadcastEventsCount(context, total);
		
		        GCMIntentService.showNotification(context, title, text, type, event.getTimestamp());
            }
    	}
    }

    
    @SuppressWarnings("deprecation")
	@Override
    protected final boolean onRecoverableError(Context context, String errorId) {
    	log.debug("Received recoverable error: " + errorId);
        return super.onRecoverableError(context, errorId);
    }

    // Called on a GCM error; broadcasts a readable message for known error ids.
    @Override
    @SuppressWarnings("deprecation")
	protected final void b(Context context, String errorId) {
    	log.debug("Received error: " + errorId);

        String message = null;

        // Error ids not listed here leave message null, and nothing is broadcast for them.
        if (errorId.equals("SERVICE_NOT_AVAILABLE")) {
            message = getString(R.string.vEvents_errMsgErrGcmRegisterServiceNotAvalable);
        }
        else if (errorId.equals("ACCOUNT_MISSING")) {
            message = getString(R.string.vEvents_errMsgErrGcmRegisterAccountMissing);
        }
        else if (errorId.equals("AUTHENTICATION_FAILED")) {
            message = getString(R.string.vEvents_errMsgErrGcmRegisterAuthenticationFailed);
        }
        else if (errorId.equals("INVALID_SENDER")) {
            message = getString(R.string.vEvents_errMsgErrGcmRegisterInvalidSender);
        }
        else if (errorId.equals("PHONE_REGISTRATION_ERROR")) {
            message = getString(R.string.vEvents_errMsgErrGcmRegisterPhoneRegistrationError);
        }
        else if (errorId.equals("INVALID_PARAMETERS")) {
            message = getString(R.string.vEvents_errMsgErrGcmRegisterInvalidParameters);
        }

        if (message != null) {
            Broadcaster.broadcastMessage(context, message);
        }
    }

    // Called when the device has been unregistered.
    @Override
    protected final void a() {
    	log.debug("Device unregistered");
    }

    @SuppressWarnings("deprecation")
	@Override
    protected final void onDeletedMessages(Context context, int total) {
    	log.debug("Received deleted messages notification");
        // notifies user
        final String prefix = getString(R.string.app_name);
        // The notification uses TYPE_UNKNOWN as its id and number source, so it shows unknownCount
        // and replaces any earlier notification with that id.
        String title = getString(R.string.pushMessageDeletedEvents, prefix);
        String text = getString(R.string.pushMessageDeletedEventsText, total);

        GCMIntentService.showNotification(context, title, text, TYPE_UNKNOWN, System.currentTimeMillis());
    }
}
