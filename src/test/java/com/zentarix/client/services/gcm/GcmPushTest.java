/*
 * Feeds GCM-shaped broadcasts to the app and checks the unread counter in shared preferences, the
 * notifications posted, and the count broadcast. It also checks the reset when the events list
 * opens, and registration and unregistration against a local server. Counters are reset and the
 * server is started before each test.
 */
package com.zentarix.client.services.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.android.gcm.GCMRegistrar;
import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.ui.AllEventsListController;
import com.zentarix.client.ui.EventsSessionTest;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Pushes through the GCM stand-in: counters, notifications, registration. */
@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {

    ApiStubServer server;
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new instance for each test, so these fields are fetched afresh each time.
     */
    final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    @Before
    public void setUp() throws Exception {
        GCMIntentService.resetCounters();
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The push service delivers a message, as GCM would. */
    void push(String... extras) {
        // setPackage limits delivery to the app's own receivers, with the action a GCM delivery
        // uses.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        // Extras come as key, value pairs; an odd count throws on the missing value.
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        app.sendBroadcast(intent);
    }

    int unread() {
        // -1 means the counter was never written.
        return app.getSharedPreferences("notificationsCount", Context.MODE_PRIVATE).getInt("notificationsCount", -1);
    }

    @Test
    public void pushesCountAndNotifyUntilTheEventsListOpens() throws Exception {
        String time = String.valueOf(System.currentTimeMillis() / 1000);
        for (int i = 0; i < 2; i++) {
            push("type", "motion", "event", "started", "time", time, "server", "demo-nvr", "camera", "1",
                    "server_name", "Home", "camera_name", "Living room");
        }
        push("type", "sensor-event", "event", "alarm", "time", time, "server", "demo-baby", "camera", "1");
        push("message_type", "deleted_messages", "total_deleted", "3");
        // Four pushes leave three notifications. The two motion pushes must merge into
        // notification 0, whose text joins the server and camera names with a count of 2. The
        // sensor push brings the unread count to 3.
        String text = app.getString(R.string.pushMessageEventText, "Home - Living room", 2);
        // The pushes are handled by started services, which until() runs while polling for up to
        // 10 seconds.
        assertTrue(TestHost.until(() -> unread() == 3 && shadowOf(manager).size() == 3
                && text.equals(shadowOf(shadowOf(manager).getNotification(0)).getContentText().toString()), 10000));

        Notification motion = shadowOf(manager).getNotification(0);
        assertEquals(app.getString(R.string.pushMessageMotionStarted, app.getString(R.string.app_name)),
                shadowOf(motion).getContentTitle().toString());
        assertEquals("events", motion.getChannelId());
        // The deleted-messages push posts under id 4 with its total of 3 and does not add to the
        // unread count.
        assertEquals(app.getString(R.string.pushMessageDeletedEventsText, 3),
                shadowOf(shadowOf(manager).getNotification(4)).getContentText().toString());
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        // Only the last broadcast is checked; it must be the updated-count action carrying the
        // final count of 3.
        Intent count = sent.get(sent.size() - 1);
        assertEquals(Broadcaster.displayUpdatedEventsCountAction, count.getAction());
        assertEquals(3, count.getIntExtra("events_count", 0));

        // tapping it opens the events list, which resets the counter and clears the notifications
        Intent tap = shadowOf(motion.contentIntent).getSavedIntent();
        assertEquals(AllEventsListController.class.getName(), tap.getComponent().getClassName());
        // setup() runs the activity's start-up, which must reset the counter and cancel every
        // notification.
        Robolectric.buildActivity(AllEventsListController.class, tap).setup();
        assertEquals(0, unread());
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void registrationReachesTheServerAndUnregistrationForgetsTheId() throws Exception {
        // Opens the session with a direct HTTP call rather than the request layer, so that
        // registration has a session to report to.
        ZentaRixApplication.setSessionId(new JSONObject(EventsSessionTest.http("POST",
                "/public/sessions?login=owner@example.com&password=owner-pass")).getJSONObject("response").getString("session_id"));
        GCMRegistrar.register(app, "sender");
        assertTrue(TestHost.until(() -> GCMRegistrar.isRegisteredOnServer(app), 10000));
        // The server keeps devices per account, and the new registration id must be among this
        // account's devices.
        assertTrue(server.getDevices("owner@example.com").contains(GCMRegistrar.getRegistrationId(app)));

        GCMRegistrar.unregister(app);
        // Unregistration must leave the stored id empty.
        assertTrue(TestHost.until(() -> GCMRegistrar.getRegistrationId(app).isEmpty(), 10000));
    }
}
