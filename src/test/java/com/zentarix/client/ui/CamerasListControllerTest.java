/*
 * Robolectric tests that start a stub API server before each test, sign in through the app's own
 * request services, and open CamerasListController with the resulting session. The helpers then
 * drive the screen the way a user would: pulls and taps go in as raw touch events, new intents
 * arrive, and broadcasts are sent, while the stub server's roster is changed between steps. Each
 * check polls with TestHost.until, because roster, preview and sign-in work finishes
 * asynchronously. Some tests change the server address system property or the static network type
 * and put them back afterwards, because later tests in the same JVM share them.
 */
package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.networking.ConnectivityState;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.services.gcm.Broadcaster;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

@RunWith(RobolectricTestRunner.class)
public class CamerasListControllerTest {
    /**
     * The account that most tests sign in with; showOwnerRoster treats its roster as loaded once a
     * row reading "Office" appears.
     */
    private static final String OWNER = "owner@example.com";
    private ApiStubServer server;
    /**
     * Kept in a field so that tearDown can take the launched activity down its lifecycle; it stays
     * null if a test fails before launch.
     */
    private ActivityController<CamerasListController> controller;

    @Before
    public void setUp() throws Exception {
        // A fresh stub server for every test, so roster changes such as addCamera never carry over
        // into the next test.
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy run in lifecycle order, and only while an activity is still up;
        // tearDown stops the server only after this.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** Runs one request through the app's services, as a screen does, and returns its result. */
    private static Bundle request(ServiceType type, Bundle b) throws Exception {
        // A one-element array, because the anonymous observer can only capture final locals, yet
        // it has to hand its result back to this method.
        final Bundle[] result = new Bundle[1];
        // The same id is used for dispatching and later for takeResult, which is how the observer
        // fetches this request's result and no other.
        final Long id = ServiceManager.getInstance().newRequestId();
        ServiceManager.getInstance().dispatchRequest(id, type, b, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                result[0] = ServiceManager.getInstance().takeResult(id);
            }
        });
        // Polls for up to 20000 ms and fails the test if the observer never stored a result.
        assertTrue(TestHost.until(() -> result[0] != null, 20000));
        return result[0];
    }

    private static SessionInfo signIn(String login, String password) throws Exception {
        Bundle b = new Bundle();
        b.putString("login", login);
        b.putString("password", password);
        b.putString("clientType", "android");
        // The sign-in service puts its SessionInfo under the "reqResult" key of the result bundle.
        return request(ServiceType.SERVICE_REQUEST_LOGIN, b).getParcelable("reqResult");
    }

    private CamerasListController launch(String login, SessionInfo session) {
        Intent intent = new Intent(ZentaRixApplication.getAppContext(), CamerasListController.class)
                .putExtra("login", login).putExtra("session", session);
        // setup() runs the activity through create, start and resume, so the first roster request
        // is already under way when this returns.
        controller = Robolectric.buildActivity(CamerasListController.class, intent).setup();
        return controller.get();
    }

    /**
     * Searches each server block under loutServers and returns the first view whose text matches,
     * not the row itself, which is why callers use getParent to reach the row; returns null if
     * nothing matches yet.
     */
    private static View row(CamerasListController a, String text) {
        ViewGroup servers = (ViewGroup) a.findViewById(R.id.loutServers);
        for (int i = 0; i < servers.getChildCount(); i++) {
            ArrayList<View> found = new ArrayList<>();
            servers.getChildAt(i).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    private CamerasListController showOwnerRoster() throws Exception {
        CamerasListController a = launch(OWNER, signIn(OWNER, "owner-pass"));
        // The wait ends only once the first roster has been drawn, so any server change a test
        // makes afterwards can reach the screen only through a new request.
        assertTrue(TestHost.until(() -> row(a, "Office") != null, 20000));
        return a;
    }

    @Test
    public void rosterShowsServersAndCameras() throws Exception {
        CamerasListController a = launch("demo.user@demo.example", signIn("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD"));
        assertEquals("demo.user@demo.example", ZentaRixApplication.getUserEmail());
        assertTrue(TestHost.until(() -> row(a, "Garage") != null, 20000));
        // The state label is a sibling of the name text, so the search goes up to the parent row
        // first.
        View garage = (View) row(a, "Garage").getParent();
        assertEquals(a.getString(R.string.vCameras_txtOffline),
                ((TextView) garage.findViewById(R.id.txtCameraState)).getText().toString());
        assertNotNull(row(a, "Living room"));
        assertNotNull(row(a, "Nursery"));
        // Once the roster has been drawn, the loading block must be gone and not just hidden.
        assertEquals(View.GONE, a.findViewById(R.id.loutLoadingRoster).getVisibility());
    }

    /** A pull down the list and a release, as the finger gives it. */
    private static void pull(CamerasListController a) {
        View pull = a.findViewById(R.id.loutPullToRefresh);
        // Every event uses t for both its down time and its event time; the finger moves from y 0
        // to y 600 in 20-pixel steps, which makes 30 moves before the release.
        long t = SystemClock.uptimeMillis();
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 0, 0));
        for (int y = 20; y <= 600; y += 20) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 600, 0));
    }

    @Test
    public void pullToRefreshRequestsTheRosterAgain() throws Exception {
        CamerasListController a = showOwnerRoster();
        // Added only after the first roster is shown, so "Porch" can appear only if the pull sends
        // a new request.
        server.addCamera(OWNER, "office-1", "Porch");
        pull(a);
        assertTrue(TestHost.until(() -> row(a, "Porch") != null, 20000));
    }

    @Test
    public void failedPullShowsTheErrorAndCanBePulledAgain() throws Exception {
        CamerasListController a = showOwnerRoster();
        // The old address is saved so it can be put back; the test relies on the client reading
        // this property when it builds the next request.
        String address = System.getProperty("zentarix.server");
        System.setProperty("zentarix.server", "http://127.0.0.1:1");
        pull(a);
        View retry = a.findViewById(R.id.btnTryAgain);
        // isShown is true only when the button and all of its ancestors are visible, so a retry
        // button inside a hidden block would not pass.
        assertTrue(TestHost.until(() -> retry.isShown(), 20000));
        assertEquals(a.getString(R.string.vCameras_errorLoadingRoster),
                ((TextView) a.findViewById(R.id.txtLoadingRoster)).getText().toString());
        System.setProperty("zentarix.server", address);
        server.addCamera(OWNER, "office-1", "Porch");
        // A second pull after the failure shows that the failed refresh left pull-to-refresh
        // working.
        pull(a);
        assertTrue(TestHost.until(() -> row(a, "Porch") != null, 20000));
    }

    @Test
    public void refreshKeepsTheShownPreviews() throws Exception {
        CamerasListController a = showOwnerRoster();
        ViewGroup servers = (ViewGroup) a.findViewById(R.id.loutServers);
        // The tag "office-1/1" picks out a camera row; the wait ends once that row's preview image
        // has been set.
        assertTrue(TestHost.until(() -> ((ImageView) servers.findViewWithTag("office-1/1")
                .findViewById(R.id.imgPreview)).getDrawable() != null, 20000));
        server.addCamera(OWNER, "office-1", "Porch");
        // Delivering an intent with the updateRoster extra to the running activity starts a reload
        // without a touch gesture.
        controller.newIntent(new Intent(a, CamerasListController.class).putExtra("updateRoster", true));
        assertTrue(TestHost.until(() -> row(a, "Porch") != null, 20000));
        // After the roster has been rebuilt, the same tagged row must still hold the preview image
        // it had before.
        assertNotNull(((ImageView) servers.findViewWithTag("office-1/1").findViewById(R.id.imgPreview)).getDrawable());
    }

    @Test
    public void timerRequestsTheRosterAgainOnWifi() throws Exception {
        // The current type is recorded here so that the finally block can restore it.
        int before = ConnectivityState.isWifiConnected() ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE;
        ConnectivityManager cm = (ConnectivityManager) ZentaRixApplication.getAppContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected Wi-Fi network, and the connectivity broadcast lets the
        // app pick up the change.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ZentaRixApplication.getAppContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        try {
            CamerasListController a = showOwnerRoster();
            server.addCamera(OWNER, "office-1", "Porch");
            // Nothing else asks for the roster here, so "Porch" has to arrive through the timer,
            // within one interval plus a 5000 ms margin.
            assertTrue(TestHost.until(() -> row(a, "Porch") != null, CamerasListController.getRosterUpdateInterval() + 5000));
        } finally {
            // The app keeps the network type in a static; later tests in this JVM start from the old one.
            ConnectivityState.setConnectionType(before);
        }
    }

    @Test
    public void updateRosterIntentRequestsTheRosterAgain() throws Exception {
        CamerasListController a = showOwnerRoster();
        // A whole new server, not just a camera, so the reload must also add a new server block.
        server.addServer(OWNER, "Cottage");
        controller.newIntent(new Intent(a, CamerasListController.class).putExtra("updateRoster", true));
        assertTrue(TestHost.until(() -> row(a, "Cottage") != null, 20000));
    }

    @Test
    public void tryAgainAfterAnErrorLoadsTheRoster() throws Exception {
        // Signing in happens before the address is changed, so only the roster request fails.
        SessionInfo session = signIn(OWNER, "owner-pass");
        String address = System.getProperty("zentarix.server");
        System.setProperty("zentarix.server", "http://127.0.0.1:1");
        CamerasListController a = launch(OWNER, session);
        View retry = a.findViewById(R.id.btnTryAgain);
        // This checks the button's own visibility, not isShown, because the error is raised on the
        // very first load.
        assertTrue(TestHost.until(() -> retry.getVisibility() == View.VISIBLE, 20000));
        assertEquals(a.getString(R.string.vCameras_errorLoadingRoster),
                ((TextView) a.findViewById(R.id.txtLoadingRoster)).getText().toString());
        System.setProperty("zentarix.server", address);
        retry.performClick();
        assertTrue(TestHost.until(() -> row(a, "Office") != null, 20000));
    }

    @Test
    public void expiredSessionSignsInAgainWithSavedCredentials() throws Exception {
        // Saved credentials paired with a session that has expired, so the screen has to fall back
        // on signing in again.
        ZentaRixApplication.saveLogin(ZentaRixApplication.getAppContext(), OWNER, "owner-pass", new SessionInfo("expired", 0));
        CamerasListController a = launch(OWNER, new SessionInfo("expired", 0));
        // The screen starts something for a result; the test expects it to be ProgressController.
        assertTrue(TestHost.until(() -> shadowOf(a).peekNextStartedActivityForResult() != null, 20000));
        Intent progress = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ProgressController.class.getName(), progress.getComponent().getClassName());
    }

    @Test
    public void previewsArriveForOnlineCameras() throws Exception {
        CamerasListController a = showOwnerRoster();
        View office = a.findViewById(R.id.loutServers).findViewWithTag("office-1/1");
        assertTrue(TestHost.until(() -> ((ImageView) office.findViewById(R.id.imgPreview)).getDrawable() != null, 20000));
    }

    @Test
    public void expandShowsAllCamerasOfAServer() throws Exception {
        for (int i = 0; i < 3; i++) {
            server.addCamera(OWNER, "office-1", "Extra " + i);
        }
        CamerasListController a = showOwnerRoster();
        ViewGroup cameras = (ViewGroup) a.findViewById(R.id.loutCameras);
        assertTrue(TestHost.until(() -> cameras.getChildCount() == 5, 20000));
        assertEquals(CamerasListController.getCollapsedLimit(), visibleChildren(cameras));
        a.findViewById(R.id.btnMore).performClick();
        assertEquals(5, visibleChildren(cameras));
    }

    private static int visibleChildren(ViewGroup group) {
        int n = 0;
        for (int i = 0; i < group.getChildCount(); i++) {
            n += group.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
        }
        return n;
    }

    /** A tap as the finger gives it: down and up through the pull-to-refresh layout. */
    private static void tap(CamerasListController a, View view) throws Exception {
        // The event coordinates are relative to the pull layout, and they aim at the centre of the
        // view: a view at window (40, 300) that is 200 by 80, inside a layout at (0, 100), gives x
        // = 40 - 0 + 100 = 140 and y = 300 - 100 + 40 = 240.
        View pull = a.findViewById(R.id.loutPullToRefresh);
        int[] p = new int[2];
        int[] v = new int[2];
        pull.getLocationInWindow(p);
        view.getLocationInWindow(v);
        float x = v[0] - p[0] + view.getWidth() / 2f;
        float y = v[1] - p[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The events go through the pull layout so that its touch handling sees them; the up comes
        // 50 ms after the down.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        TestHost.settle(100);
    }

    @Test
    public void closedSessionShowsTheErrorOnTheSignInScreen() throws Exception {
        SessionInfo session = signIn(OWNER, "owner-pass");
        Bundle b = new Bundle();
        b.putString("sessionId", session.getSessionId());
        // Logging out on the server first means the launched screen holds a session that has
        // already been closed.
        request(ServiceType.SERVICE_REQUEST_LOGOUT, b);
        CamerasListController a = launch(OWNER, session);
        // Either condition ends the wait, because the screen may finish itself as well as starting
        // the sign-in screen.
        assertTrue(TestHost.until(() -> a.isFinishing() || shadowOf(a).peekNextStartedActivity() != null, 20000));
        Intent login = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginController.class.getName(), login.getComponent().getClassName());
        // The error reaches the sign-in screen as an ErrorDescription in the "reqError" extra, and
        // its code must be the one the test expects.
        assertEquals(10017, ((ErrorDescription) login.getParcelableExtra("reqError")).getCode());
    }

    @Test
    public void firstRosterShowsTheOverlayTip() throws Exception {
        CamerasListController a = showOwnerRoster();
        Intent next;
        // Drains the queue of started activities until it reaches the tutorial; the loop body is
        // empty, and if the queue runs out first, next is null and the assertion fails.
        while ((next = shadowOf(a).getNextStartedActivity()) != null
                && !next.getComponent().getClassName().equals(OverlayTutorialController.class.getName())) {
        }
        assertNotNull(next);
    }

    @Test
    public void pushServiceMessageIsShown() throws Exception {
        CamerasListController a = showOwnerRoster();
        a.sendBroadcast(new Intent(Broadcaster.displayMessageAction).putExtra("message", "No push service"));
        // Lets the main looper run so that the receiver can show its dialog.
        TestHost.settle(100);
        assertEquals("No push service", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void tapOnACameraOpensThePlayer() throws Exception {
        CamerasListController a = showOwnerRoster();
        // A real tap, not performClick, shows that the pull layout passes the touch on to the row.
        tap(a, a.findViewById(R.id.loutServers).findViewWithTag("office-1/1"));
        Intent player = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PlayerController.class.getName(), player.getComponent().getClassName());
        assertEquals("Office", ((VideoCamera) player.getParcelableExtra("camera")).getName());
        assertEquals(ZentaRixApplication.getSessionId(), player.getStringExtra("sessionId"));
        assertNotNull(player.getParcelableExtra("server"));
    }

    @Test
    public void addCameraOpensTheWizard() throws Exception {
        CamerasListController a = showOwnerRoster();
        a.findViewById(R.id.btnAddCamera).performClick();
        Intent wizard = shadowOf(a).getNextStartedActivity();
        assertEquals(WizardCameraTypeController.class.getName(), wizard.getComponent().getClassName());
        // The wizard gets the roster currently on screen, which for this account has one entry.
        assertEquals(1, ((ObjectsRoster) wizard.getParcelableExtra("roster")).size());
        assertNotNull(wizard.getStringExtra("sessionId"));
    }

    @Test
    public void optionsMenuOpensThePopupMenu() throws Exception {
        CamerasListController a = showOwnerRoster();
        shadowOf(a).clickMenuItem(R.id.action_more);
        Intent popup = shadowOf(a).getNextStartedActivity();
        assertEquals(PopupMenuController.class.getName(), popup.getComponent().getClassName());
        // The default passed is true, so the assertion passes only if the extra is present and
        // false.
        assertEquals(false, popup.getBooleanExtra("isDemo", true));
    }

    @Test
    public void signInRegistersTheDeviceForPushes() throws Exception {
        SessionInfo session = signIn(OWNER, "owner-pass");
        launch(OWNER, session);
        // Launching the list with a fresh session is enough to register this device with the stub
        // server.
        assertTrue(TestHost.until(() -> !server.getDevices(OWNER).isEmpty(), 20000));
        // Signed out, the next account's sign-in on the phone registers the device for it.
        PopupMenuController menu = Robolectric.buildActivity(PopupMenuController.class, new Intent()
                .putExtra("sessionId", session.getSessionId())).setup().get();
        menu.findViewById(R.id.loutSignOutButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(TestHost.until(() -> server.getDevices(OWNER).isEmpty(), 20000));
        // The first list is destroyed by hand; launch then replaces the field, so tearDown handles
        // only the second one.
        controller.pause().stop().destroy();
        launch("friend@example.com", signIn("friend@example.com", "friend-pass"));
        assertTrue(TestHost.until(() -> !server.getDevices("friend@example.com").isEmpty(), 20000));
    }

    @Test
    public void ratePromptFollowsEnoughSuccessfulPlaysUntilChosen() throws Exception {
        CamerasListController a = showOwnerRoster();
        Intent player = null;
        // The player stores its counters when destroyed, after the list has its result, so the
        // return after the third successful play is the first to see three.
        for (int i = 0; i < 4; i++) {
            // No prompt may be showing before a tap, which the existing count makes true for all
            // four rounds.
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
            tap(a, a.findViewById(R.id.loutServers).findViewWithTag("office-1/1"));
            player = shadowOf(a).getNextStartedActivityForResult().intent;
            ActivityController<PlayerController> p = Robolectric.buildActivity(PlayerController.class, player).setup();
            // Waits for the player's playbackState to become 1 before backing out.
            assertTrue(TestHost.until(() -> p.get().playbackState == 1, 30000));
            p.get().onBackPressed();
            assertTrue(TestHost.until(() -> p.get().isFinishing(), 30000));
            // The player is paused before the list receives its result and destroyed only
            // afterwards, which keeps the order the comment above describes.
            p.pause();
            shadowOf(a).receiveResult(player, shadowOf(p.get()).getResultCode(), shadowOf(p.get()).getResultIntent());
            p.stop().destroy();
        }
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        // Choosing the positive button must open the store listing and close the prompt.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("market://details?id=com.zentarix.insighthd", shadowOf(a).getNextStartedActivity().getDataString());
        assertTrue(!prompt.isShowing());
        // After a choice has been made, even a cancelled return must not bring back a new prompt.
        ShadowAlertDialog.reset();
        shadowOf(a).receiveResult(player, Activity.RESULT_CANCELED, null);
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
