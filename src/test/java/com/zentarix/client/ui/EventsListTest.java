/*
 * Robolectric tests drive AllEventsListController against an ApiStubServer that each test starts
 * and stops. Before each test the application's static roster fields are reset by reflection, so
 * the list must sign in and fetch the roster itself. The helpers build on each other: until polls
 * a condition while moving the main looper's fake clock, runProgress waits for the list to start
 * the progress screen for a result, runs that screen to its finish and hands the result back, and
 * open does this twice, for sign-in and roster. The tests then read the adapter count, row views,
 * footer and empty text.
 */
package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.Callable;

/** Events list: roster, pages of 15 with previews, one camera's events, end of list, errors. */
@RunWith(RobolectricTestRunner.class)
public class EventsListTest {

    ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // The reset comes before the server starts; static fields keep their values while the
        // class stays loaded, so without it a roster left by an earlier test would still be in
        // memory.
        freshProcess();
        server = TestHost.startServer();
    }

    /** A new process, as the host starts one: no roster in memory. */
    static void freshProcess() throws Exception {
        for (String name : new String[] {"roster", "rosterTimestamp"}) {
            Field field = ZentaRixApplication.class.getDeclaredField(name);
            field.setAccessible(true);
            // The roster becomes an empty ObjectsRoster and the timestamp 0; the cast boxes 0L as
            // a Long, which Field.set unwraps when the field is a primitive long.
            field.set(null, name.equals("roster") ? new ObjectsRoster() : (Object) 0L);
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The host's part and the app's own timers (the fake clock moves on). */
    static boolean until(Callable<Boolean> condition) throws Exception {
        return TestHost.until(() -> {
            // Each poll first idles the main looper for 50 ms of fake time, so delayed posts come
            // due without real waiting, then checks the condition; 20000 is the limit handed to
            // TestHost.until.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return condition.call();
        }, 20000);
    }

    /** Runs the progress screen that the caller started for result and hands its result back. */
    static void runProgress(Activity caller) throws Exception {
        // A one-element array lets the lambda hand back the intent it found, since a captured
        // local must be effectively final.
        ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        assertTrue(until(() -> (started[0] = shadowOf(caller).getNextStartedActivityForResult()) != null));
        // Robolectric records a start for result in both started-activity queues; draining the
        // plain one too keeps later getNextStartedActivity calls from seeing this progress intent.
        shadowOf(caller).getNextStartedActivity();
        ProgressController progress = Robolectric.buildActivity(ProgressController.class, started[0].intent).setup().get();
        assertTrue(until(progress::isFinishing));
        // The progress screen's result code and data go to the caller's onActivityResult, as the
        // system would deliver them.
        shadowOf(caller).receiveResult(started[0].intent, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
    }

    static void saveLogin(String login, String password) {
        // The file name matches the one the login screen reads; commit writes synchronously so the
        // next activity sees the values, and a null value removes its key.
        RuntimeEnvironment.getApplication().getSharedPreferences("ui.LoginController", Context.MODE_PRIVATE)
                .edit().putString("login", login).putString("password", password).commit();
    }

    /** Opens the list with saved credentials: it signs in, loads the roster, then the first page. */
    static AllEventsListController open(Intent intent) throws Exception {
        AllEventsListController list = Robolectric.buildActivity(AllEventsListController.class, intent).setup().get();
        // The first progress screen signs in and the second loads the roster; if the list starts
        // fewer, runProgress fails its assertion after the wait.
        runProgress(list);
        runProgress(list);
        return list;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesOfEventsShowWithPreviewsUntilNoMore() throws Exception {
        server.addEvent("demo-nvr", 1, 0);
        saveLogin("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD");
        AllEventsListController list = open(new Intent());
        // A first page is 15 rows; the count is polled because the page arrives only after the
        // roster.
        assertTrue(until(() -> list.eventsAdapter.getCount() == 15));
        assertNull(ShadowAlertDialog.getLatestAlertDialog()); // the roster came in time

        // A null convertView makes the adapter build a new row view.
        View row = list.eventsAdapter.getView(0, null, list.eventsList);
        assertTrue(text(row, R.id.txtCamera).contains("Living room"));
        assertEquals("Motion", text(row, R.id.txtEvent));
        assertTrue(text(row, R.id.txtDateTime).contains(", "));
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgIndicatorMotion).getVisibility());
        // The preview image is set after the row is bound, so its visibility is polled.
        assertTrue(until(() -> row.findViewById(R.id.imgImage).getVisibility() == View.VISIBLE));

        // one camera's events: no drawer, the camera's name as title, "no events" for an idle camera
        Intent one = new Intent().putExtra("sid", "demo-nvr").putExtra("cid", 2);
        // The roster is already in memory from the first list, so this activity is built with
        // setup only and no progress screens are run.
        AllEventsListController garage = Robolectric.buildActivity(AllEventsListController.class, one).setup().get();
        assertEquals("Garage", garage.getSupportActionBar().getTitle().toString());
        assertTrue(until(() -> garage.getString(R.string.vEvents_txtNoEvents).equals(garage.emptyText.getText().toString())));
        assertEquals(0, garage.eventsAdapter.getCount());

        // pages of 15 at the list's end until an empty one says there are no more: 37 demo events
        // once online/offline ones are left out
        assertTrue(until(() -> {
            int count = list.eventsList.getCount();
            // Scrolling is simulated only while the progress bar is hidden, so no page is asked
            // for while one loads; first visible 0 with visible and total both equal to count puts
            // the last row on screen.
            if (list.progressBar.getVisibility() != View.VISIBLE) {
                list.onScroll(list.eventsList, 0, count, count);
            }
            return list.getString(R.string.vEvents_errMsgNoMoreEvents).equals(list.emptyText.getText().toString());
        }));
        assertEquals(37, list.eventsAdapter.getCount());
        assertEquals(View.VISIBLE, list.footerView.getVisibility());
    }

    @Test
    public void oneCamerasEventsOpenBeforeAnyRosterIsLoaded() throws Exception {
        server.addEvent("demo-nvr", 1, 0);
        saveLogin("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD");
        AllEventsListController list = open(new Intent().putExtra("sid", "demo-nvr").putExtra("cid", 1));
        // The single-camera list passes through the same sign-in and roster screens as the full
        // list, then fills its adapter.
        assertTrue(until(() -> list.eventsAdapter.getCount() > 0));
    }

    @Test
    public void failedPageShowsErrorAndRetries() throws Exception {
        saveLogin("owner@example.com", "owner-pass");
        AllEventsListController list = open(new Intent());
        assertTrue(until(() -> list.eventsAdapter.getCount() == 5));
        // With the server stopped, the next page request cannot connect.
        server.stop();
        int count = list.eventsList.getCount();
        list.onScroll(list.eventsList, 0, count, count);
        assertTrue(until(() -> list.retryButton.getVisibility() == View.VISIBLE));
        assertEquals(list.getString(R.string.vEvents_errTxtDefault), list.emptyText.getText().toString());
        // A footer click retries at once: the loading text is set synchronously, and because the
        // server stays down the retry button comes back.
        list.footerView.performClick();
        assertEquals(list.getString(R.string.vEvents_txtLoading), list.emptyText.getText().toString());
        assertTrue(until(() -> list.retryButton.getVisibility() == View.VISIBLE));
    }
}
