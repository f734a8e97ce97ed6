/*
 * Robolectric tests of AllEventsListController when the stored session fails during the roster
 * load, reusing the process reset, polling and progress helpers of EventsListTest. An unknown
 * session makes the list sign in again with saved credentials and reload the roster under a new
 * session id. A session ended on the server, or no session and no saved credentials, instead sends
 * it to the sign-in screen with reason and error extras.
 */
package com.zentarix.client.ui;

import static com.zentarix.client.ui.EventsListTest.runProgress;
import static com.zentarix.client.ui.EventsListTest.saveLogin;
import static com.zentarix.client.ui.EventsListTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** A session that ends while the events list loads the roster. */
@RunWith(RobolectricTestRunner.class)
public class EventsSessionTest {

    ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        EventsListTest.freshProcess();
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Sends a request with no body to the base URL held in a system property and returns the whole
     * response: the \A delimiter makes the stream a single token. getInputStream throws for an
     * HTTP error status.
     */
    public static String http(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zentarix.server") + path).openConnection();
        c.setRequestMethod(method);
        return new Scanner(c.getInputStream()).useDelimiter("\\A").next();
    }

    static ErrorDescription signInError(Activity list) throws Exception {
        Intent[] login = new Intent[1];
        // The first plain started activity must be the sign-in screen, since runProgress has
        // already drained the progress intents.
        assertTrue(until(() -> (login[0] = shadowOf(list).getNextStartedActivity()) != null));
        assertEquals("events", login[0].getStringExtra("signOutReason"));
        return login[0].getParcelableExtra("reqError");
    }

    @Test
    public void unknownSessionSignsInAgainWithSavedCredentials() throws Exception {
        saveLogin("owner@example.com", "owner-pass");
        // A session id the server never issued, so the first roster request fails.
        ZentaRixApplication.setSessionId("unknown");
        AllEventsListController list = Robolectric.buildActivity(AllEventsListController.class).setup().get();
        runProgress(list); // roster: 10002
        runProgress(list); // sign in
        runProgress(list); // roster
        assertTrue(until(() -> list.eventsAdapter.getCount() == 5));
        // The failed session was replaced by the one from the new sign-in.
        assertNotEquals("unknown", ZentaRixApplication.getSessionId());
    }

    @Test
    public void endedSessionOrNoCredentialsReturnToSignIn() throws Exception {
        String session = new JSONObject(http("POST", "/public/sessions?login=owner@example.com&password=owner-pass"))
                .getJSONObject("response").getString("session_id");
        // Deleting the session leaves an id the server did issue but has ended, unlike the unknown
        // id above.
        http("DELETE", "/public/sessions/" + session);
        saveLogin("owner@example.com", "owner-pass");
        ZentaRixApplication.setSessionId(session);
        AllEventsListController list = Robolectric.buildActivity(AllEventsListController.class).setup().get();
        runProgress(list); // roster: 10017
        assertTrue(signInError(list).getMessage().startsWith(list.getString(R.string.vEvents_errMsgErrWhileRoster)));
        // The failure also clears any saved session id.
        assertNull(list.getSharedPreferences("ui.LoginController", Context.MODE_PRIVATE).getString("sessionId", null));

        // nothing saved to sign in with
        saveLogin(null, null);
        ZentaRixApplication.setSessionId("");
        AllEventsListController again = Robolectric.buildActivity(AllEventsListController.class).setup().get();
        // No progress screen is run: with nothing to sign in with, the list goes straight to the
        // sign-in screen.
        assertEquals(again.getString(R.string.vEvents_errMsgNoSession), signInError(again).getMessage());
    }
}
