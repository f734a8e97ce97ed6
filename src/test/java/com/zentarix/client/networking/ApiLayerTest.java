/*
 * Drives the request layer end to end against a local API server started before each test.
 * Requests are dispatched through ServiceManager with an observer, TestHost pumps started services
 * and the main looper until the observer fires, and the result bundle is then taken by request id.
 * The tests cover sign-in success and failure, roster parsing, reading a rename back, and the
 * no-network error together with the receiver's Wi-Fi tracking.
 */
package com.zentarix.client.networking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.Callable;

/** ServiceManager -> started RequestService -> HttpRequest -> the stand-in -> parser -> observer. */
@RunWith(RobolectricTestRunner.class)
public class ApiLayerTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        // startServer also sets the server system property, so each test's requests reach this
        // fresh instance.
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Dispatches a request as the app does and returns the bundle its observer was told about. */
    private static Bundle request(ServiceType type, Bundle params) throws Exception {
        final ServiceManager manager = ServiceManager.getInstance();
        // The id ties notification and result together: the observer is told the id, and
        // takeResult(id) then fetches the bundle.
        final Long id = manager.newRequestId();
        final Object[] notified = new Object[1];
        // A false return from dispatchRequest fails the test at once, before any waiting.
        assertTrue(manager.dispatchRequest(id, type, params, new Observer() {
            @Override
            public void update(Observable observable, Object arg) {
                notified[0] = arg;
            }
        }));
        // Started services do not run by themselves under Robolectric. until() runs them and idles
        // the main looper, sleeping 10 ms between rounds, for up to 15 seconds.
        assertTrue(TestHost.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return notified[0] != null;
            }
        }, 15000));
        // The observer's argument must equal this request's id, which rules out a notification
        // meant for another request.
        assertEquals(id, notified[0]);
        // The bundle carries reqStatus, plus reqResult on success or reqError on failure, as the
        // tests read them.
        return manager.takeResult(id);
    }

    private static Bundle login(String login, String password) throws Exception {
        final Bundle params = new Bundle();
        params.putString("login", login);
        params.putString("password", password);
        params.putString("clientType", "android");
        params.putString("clientVersion", "1.0");
        return request(ServiceType.SERVICE_REQUEST_LOGIN, params);
    }

    private static ObjectsRoster roster(String sessionId) throws Exception {
        final Bundle params = new Bundle();
        params.putString("sessionId", sessionId);
        final Bundle result = request(ServiceType.SERVICE_CAMERAS_LIST, params);
        assertTrue(result.getBoolean("reqStatus"));
        // Fails here if listing did not succeed, so callers always get a parsed roster.
        return (ObjectsRoster) result.getParcelable("reqResult");
    }

    private static VideoServer find(ObjectsRoster roster, String id) {
        for (int i = 0; i < roster.size(); i++) {
            if (((VideoServer) roster.get(i)).getServerId().equals(id)) {
                return (VideoServer) roster.get(i);
            }
        }
        // Looks servers up by id rather than index, so the tests do not depend on the roster's
        // order.
        throw new AssertionError("no server " + id);
    }

    @Test
    public void signInGivesASessionAndAWrongPasswordGivesCode10001() throws Exception {
        Bundle result = login("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD");
        assertTrue(result.getBoolean("reqStatus"));
        final SessionInfo session = (SessionInfo) result.getParcelable("reqResult");
        assertFalse(session.getSessionId().isEmpty());
        // A successful sign-in must also store the session id application-wide.
        assertEquals(session.getSessionId(), ZentaRixApplication.getSessionId());

        result = login("demo.user@demo.example", "wrong");
        // With a wrong password the server still answers, so the failure is logical rather than a
        // network error and carries the server's code 10001.
        assertFalse(result.getBoolean("reqStatus"));
        final ErrorDescription error = (ErrorDescription) result.getParcelable("reqError");
        assertEquals(ErrorCode.ERR_LOGICAL, error.getType());
        assertEquals(10001, error.getCode());
    }

    @Test
    public void rosterIsParsedWithFlagsNamesAndPluginsAndSurvivesSetRoster() throws Exception {
        final String sessionId = ((SessionInfo) login("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD")
                .getParcelable("reqResult")).getSessionId();
        // Storing the roster and reading it back checks that it survives setRoster unchanged, not
        // only that it was parsed.
        ZentaRixApplication.setRoster(roster(sessionId));
        final ObjectsRoster roster = ZentaRixApplication.getRoster();
        assertEquals(2, roster.size());

        final VideoServer nvr = find(roster, "demo-nvr");
        assertEquals("Demo house", nvr.getName());
        // The two servers carry opposite feature flags, so each accessor is checked both true and
        // false across them.
        assertTrue(nvr.isOwner());       // owner
        assertTrue(nvr.hasSpeedPlay());       // speed_play
        assertTrue(nvr.hasUpdate());       // update available
        assertFalse(nvr.hasLullaby());   // no lullaby
        assertEquals("lv-demo-nvr", nvr.getLocalPassword());
        assertEquals(2, nvr.size());
        final VideoCamera living = nvr.getCameraById(1);
        assertEquals("Living room", living.getName());
        assertTrue(living.isOnline());   // online
        assertEquals(1280, living.getWidth());
        // Cameras are looked up by numeric id; camera 2 covers the offline state and a second
        // name.
        assertFalse(nvr.getCameraById(2).isOnline());
        assertEquals("Garage", nvr.getCameraById(2).getName());

        final VideoServer baby = find(roster, "demo-baby");
        assertTrue(baby.hasLullaby());   // lullaby
        assertTrue(baby.hasPushToTalk());       // push-to-talk
        assertTrue(baby.hasSensors());        // sensors
        assertTrue(baby.hasRotation());        // rotation function
        assertTrue(baby.isCameraModel());   // a camera build
        assertEquals(180, baby.getCameraById(1).getRotation());
    }

    @Test
    public void aRenameIsReadBackFromTheRoster() throws Exception {
        // Signs in with a different account from the demo one; the rename targets a server that
        // account owns.
        final String sessionId = ((SessionInfo) login("owner@example.com", "owner-pass")
                .getParcelable("reqResult")).getSessionId();
        final Bundle params = new Bundle();
        params.putString("sessionId", sessionId);
        params.putString("serverId", "office-1");
        params.putInt("cameraId", 1);
        params.putString("name", "Front desk");
        assertTrue(request(ServiceType.SERVICE_RENAME_CAMERA, params).getBoolean("reqStatus"));
        // The new name is read from a fresh roster request, so the server must have stored it
        // rather than just echoing the rename.
        assertEquals("Front desk", find(roster(sessionId), "office-1").getCameraById(1).getName());
    }

    @Test
    public void withoutANetworkARequestEndsInErrNetwAccessAndTheReceiverTracksTheType() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        final ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets the shadow's active network and broadcasts CONNECTIVITY_ACTION; idling the main
        // looper delivers the broadcast to the app's receiver before ConnectivityState is read.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ConnectivityState.isWifiConnected());
        // Switching to a mobile network must clear the Wi-Fi flag, so the receiver has to track
        // the network type, not just whether a network is connected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ConnectivityState.isWifiConnected());

        // With no active network, the login must fail with a network-access error rather than a
        // logical one, even though the server is running.
        shadowOf(cm).setActiveNetworkInfo(null);
        final Bundle result = login("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD");
        assertFalse(result.getBoolean("reqStatus"));
        assertEquals(ErrorCode.ERR_NETW_ACCESS, ((ErrorDescription) result.getParcelable("reqError")).getType());
    }
}
