/*
 * Robolectric tests of PlayerController, each started with the intent the cameras list would build
 * after signing in and reading the roster through ServiceManager from an ApiStubServer.
 * playerIntent makes those two requests and records the session id, start builds the activity and
 * keeps its controller for tearDown, and play also waits until it plays. The tests wait on
 * playbackState: 1 while playing, 2 after pause, 5 for no network, refused live and stream errors,
 * 6 for offline or unpaid cameras. Some tests change server state over HTTP before starting, and
 * idleFor moves the fake clock for the player's timers.
 */
package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/** The player started as the cameras list starts it, against the API and libVLC stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PlayerControllerTest {
    private static final String OWNER = "owner@example.com";
    private static final String DEMO = "demo.user@demo.example";
    /** Real-time limit for the app's requests and the stand-ins' answers (machines differ). */
    private static final long WAIT = 30000;
    private ApiStubServer server;
    /**
     * Every started controller, so tearDown can close the activities still alive; several tests
     * start more than one player.
     */
    private final List<ActivityController<PlayerController>> started = new ArrayList<>();
    /**
     * Session id from the latest playerIntent, used by tests that end or edit that session on the
     * server.
     */
    private String sessionId;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        for (ActivityController<PlayerController> c : started) {
            if (!c.get().isDestroyed()) {
                c.pause().stop().destroy();
            }
        }
        server.stop();
    }

    private static Bundle call(ServiceType type, Bundle b) throws Exception {
        final Bundle[] result = new Bundle[1];
        // The id is taken before dispatch so the observer can collect the result under it;
        // result[0] stays null until update runs, and the assertion fails after WAIT if it never
        // does.
        final Long id = ServiceManager.getInstance().newRequestId();
        ServiceManager.getInstance().dispatchRequest(id, type, b, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                result[0] = ServiceManager.getInstance().takeResult(id);
            }
        });
        assertTrue(TestHost.until(() -> result[0] != null, WAIT));
        return result[0];
    }

    /** Signs in and reads the roster as the cameras list does, then builds its player intent. */
    private Intent playerIntent(String login, String password, String sid, int cid) throws Exception {
        Bundle b = new Bundle();
        b.putString("login", login);
        b.putString("password", password);
        b.putString("clientType", "android");
        // The login result arrives as a SessionInfo under reqResult; its id authorizes the roster
        // request.
        com.zentarix.client.model.SessionInfo session =
                call(ServiceType.SERVICE_REQUEST_LOGIN, b).getParcelable("reqResult");
        sessionId = session.getSessionId();
        b = new Bundle();
        b.putString("sessionId", sessionId);
        ObjectsRoster roster = call(ServiceType.SERVICE_CAMERAS_LIST, b).getParcelable("reqResult");
        // The server and its camera come from the roster just read, as the cameras list would pass
        // them.
        VideoServer vs = ZentaRixApplication.findServerById(sid, roster);
        // isDemo is false here; a later putExtra replaces it where a demo player is wanted.
        return new Intent(RuntimeEnvironment.getApplication(), PlayerController.class)
                .putExtra("sessionId", sessionId).putExtra("server", vs)
                .putExtra("camera", vs.getCameraById(cid)).putExtra("isDemo", false);
    }

    private PlayerController start(Intent intent) {
        // setup runs the activity through create, start, resume and visible.
        ActivityController<PlayerController> c = Robolectric.buildActivity(PlayerController.class, intent).setup();
        started.add(c);
        return c.get();
    }

    private PlayerController play(String login, String password, String sid, int cid) throws Exception {
        PlayerController p = start(playerIntent(login, password, sid, cid));
        assertTrue(TestHost.until(() -> p.playbackState == 1, WAIT));
        return p;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The next activity of that class the player started, skipping others (overlay tips). */
    private static Intent started(Activity a, Class<?> cls) {
        Intent i;
        // Intents of other classes are consumed and dropped, so a later call for another class
        // will not find them; null means the queue ran out.
        while ((i = shadowOf(a).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
                return i;
            }
        }
        return null;
    }

    private static void idleFor(long ms) throws Exception {
        // Idling the main looper for ms of fake time lets delayed main-thread posts come due
        // without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        TestHost.settle(100);
    }

    @Test
    public void liveVideoPlaysThroughTheStandIn() throws Exception {
        PlayerController p = play(OWNER, "owner-pass", "office-1", 1);
        assertTrue(p.mediaPlayer.isPlaying());
        // With playback on, both the loader and the error layout are hidden.
        assertEquals(View.GONE, p.findViewById(R.id.loutVideoLoader).getVisibility());
        assertEquals(View.GONE, p.findViewById(R.id.loutVideoError).getVisibility());
        assertEquals(String.format(p.getString(R.string.vPlayer_txtLiveStatus),
                "(" + p.getString(R.string.vPlayer_txtWeb) + ")"), text(p, R.id.txtLiveStatus));
        assertEquals(View.GONE, p.findViewById(R.id.loutLock).getVisibility());
    }

    @Test
    public void missingExtrasCancel() {
        // Only create runs: with no extras the player finishes at once with RESULT_CANCELED.
        PlayerController p = Robolectric.buildActivity(PlayerController.class,
                new Intent(RuntimeEnvironment.getApplication(), PlayerController.class)).create().get();
        assertTrue(p.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(p).getResultCode());
    }

    @Test
    public void noNetworkShowsItsText() throws Exception {
        // The intent is built while the shadow still reports a network; only the player then sees
        // none.
        Intent intent = playerIntent(OWNER, "owner-pass", "office-1", 1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the player shows the no-internet text.
        shadowOf(cm).setActiveNetworkInfo(null);
        PlayerController p = start(intent);
        assertTrue(TestHost.until(() -> p.playbackState == 5, WAIT));
        assertEquals(p.getString(R.string.errNoInternetDefault), text(p, R.id.txtVideoMsg));
    }

    @Test
    public void liveNotAllowedOffersTheArchive() throws Exception {
        // The owner shares the camera for the archive only.
        String owner = playerIntent(OWNER, "owner-pass", "office-1", 1).getStringExtra("sessionId");
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zentarix.server")
                + "/public/roster/share?sessionId=" + owner).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            // The body shares camera 1 of office-1 with the friend account with the archive right
            // only, so live is refused.
            out.write("[{\"server\":\"office-1\",\"camera\":1,\"email\":\"friend@example.com\",\"rights\":[\"archive\"]}]"
                    .getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        PlayerController p = start(playerIntent("friend@example.com", "friend-pass", "office-1", 1));
        assertTrue(TestHost.until(() -> p.playbackState == 5, WAIT));
        assertEquals(p.getString(R.string.msgLive403), text(p, R.id.txtVideoMsg));
        // The archive stays reachable through the choose-day button.
        assertEquals(View.VISIBLE, p.findViewById(R.id.btnChooseDay).getVisibility());
    }

    @Test
    public void offlineCameraShowsOffline() throws Exception {
        // Camera 2 of demo-nvr is offline; unlike the live-refused case, no choose-day button is
        // offered.
        PlayerController p = start(playerIntent(DEMO, "DEMO_ACCOUNT_PASSWORD", "demo-nvr", 2));
        assertTrue(TestHost.until(() -> p.playbackState == 6, WAIT));
        assertEquals(p.getString(R.string.msgOffline), text(p, R.id.txtVideoMsg));
        assertEquals(View.GONE, p.findViewById(R.id.btnChooseDay).getVisibility());
    }

    @Test
    public void unpaidCameraIsLockedAndConfigureOpensThePayPage() throws Exception {
        // The server marks this camera suspended before the player asks for it.
        server.suspend("office-1", 1);
        PlayerController p = start(playerIntent(OWNER, "owner-pass", "office-1", 1));
        assertTrue(TestHost.until(() -> p.playbackState == 6, WAIT));
        assertEquals(p.getString(R.string.msgNotPaid), text(p, R.id.txtVideoMsg));
        assertEquals(View.VISIBLE, p.findViewById(R.id.loutLock).getVisibility());
        p.findViewById(R.id.btnConfigureNow).performClick();
        Intent next = shadowOf(p).getNextStartedActivity();
        // Other started activities are skipped until the ACTION_VIEW intent; if none is queued,
        // next becomes null and the loop throws.
        while (!Intent.ACTION_VIEW.equals(next.getAction())) {
            next = shadowOf(p).getNextStartedActivity();
        }
        assertTrue(next.getDataString().startsWith(p.getString(R.string.payUrl)));
    }

    @Test
    public void refusedStreamEndsInTheVideoError() throws Exception {
        Intent intent = playerIntent(OWNER, "owner-pass", "office-1", 1);
        // Ending the session on the server before the player starts makes its stream requests be
        // refused.
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zentarix.server")
                + "/public/sessions/" + sessionId).openConnection();
        c.setRequestMethod("DELETE");
        assertEquals(200, c.getResponseCode());
        PlayerController p = start(intent);
        assertTrue(TestHost.until(() -> p.playbackState == 5, WAIT));
        assertEquals(p.getString(R.string.msgVideoError), text(p, R.id.txtVideoMsg));
        // The player tries at least three times before showing the error.
        assertTrue(p.requestAttempts >= 3);
    }

    @Test
    public void pauseAndPlay() throws Exception {
        PlayerController p = play(OWNER, "owner-pass", "office-1", 1);
        p.findViewById(R.id.btnPause).performClick();
        // Pause is checked after a short settle, without polling a condition.
        TestHost.settle(100);
        assertEquals(2, p.playbackState);
        assertFalse(p.mediaPlayer.isPlaying());
        assertEquals(View.VISIBLE, p.findViewById(R.id.btnPlay).getVisibility());
        p.findViewById(R.id.btnPlay).performClick();
        // Play starts the stream again, so both state and player are polled.
        assertTrue(TestHost.until(() -> p.playbackState == 1 && p.mediaPlayer.isPlaying(), WAIT));
        assertEquals(View.VISIBLE, p.findViewById(R.id.btnPause).getVisibility());
    }

    @Test
    public void qualityChoiceIsSavedAndRequested() throws Exception {
        PlayerController p = play(OWNER, "owner-pass", "office-1", 1);
        assertEquals(0, p.networkQuality);
        // Row 3 is quality 2, which a wide camera on a phone gets as 1.
        ((android.widget.Spinner) p.findViewById(R.id.spQuality)).setSelection(3);
        assertTrue(TestHost.until(() -> p.playbackState == 1 && p.networkQuality == 1, WAIT));
        // The chosen quality 2 is saved, not the 1 actually requested; 3 is only getInt's fallback
        // for a missing key.
        assertEquals(2, p.getSharedPreferences("player", Context.MODE_PRIVATE).getInt("quality", 3));
    }

    @Test
    public void fullscreenHidesControlsAfterFiveSecondsAndComesBack() throws Exception {
        // Tablet landscape qualifiers; the phone case is the next test.
        RuntimeEnvironment.setQualifiers("sw600dp-land");
        PlayerController p = play(OWNER, "owner-pass", "office-1", 1);
        p.findViewById(R.id.btnFullscreen).performClick();
        assertTrue(p.fullscreen);
        assertFalse(p.getSupportActionBar().isShowing());
        // 5100 ms of fake time passes the five seconds before the controls hide.
        idleFor(5100);
        assertTrue(p.controlsHidden);
        // A tap on the player area brings the controls back.
        p.findViewById(R.id.loutPlayer).performClick();
        assertFalse(p.controlsHidden);
        p.findViewById(R.id.btnSmallscreen).performClick();
        assertFalse(p.fullscreen);
        assertEquals(View.VISIBLE, p.findViewById(R.id.btnFullscreen).getVisibility());
    }

    @Test
    public void fullscreenOnAPhoneTurnsTheScreen() throws Exception {
        PlayerController p = play(OWNER, "owner-pass", "office-1", 1);
        p.findViewById(R.id.btnFullscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, p.getRequestedOrientation());
        // The rotation is applied by hand: the qualifiers switch to landscape and the
        // configuration change is sent; started.get(0) is this player's controller.
        RuntimeEnvironment.setQualifiers("+land");
        started.get(0).configurationChange();
        assertTrue(p.fullscreen);
        p.findViewById(R.id.btnSmallscreen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, p.getRequestedOrientation());
        RuntimeEnvironment.setQualifiers("+port");
        started.get(0).configurationChange();
        // Back in portrait, the player leaves fullscreen.
        assertFalse(p.fullscreen);
        assertEquals(View.VISIBLE, p.findViewById(R.id.btnFullscreen).getVisibility());
    }

    @Test
    public void snapshotIsSavedToPictures() throws Exception {
        PlayerController p = play(OWNER, "owner-pass", "office-1", 1);
        p.findViewById(R.id.btnSnapshot).performClick();
        // Snapshots go to a Video Snapshots folder in the public Pictures directory.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Video Snapshots");
        // Both the single file and the toast text are polled, since both appear after the click
        // returns.
        assertTrue(TestHost.until(() -> dir.list() != null && dir.list().length == 1
                && ((TextView) p.snapshotToast.findViewById(R.id.snapshotText)).getText().toString()
                .equals(p.getString(R.string.vPlayer_snapshotSavedSuccessfully)), WAIT));
        assertTrue(dir.list()[0].endsWith(".png"));
    }

    @Test
    public void cameraGoneFromTheRosterReturnsToTheList() throws Exception {
        Intent intent = playerIntent(OWNER, "owner-pass", "office-1", 1);
        HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("zentarix.server")
                + "/public/roster/remove?sessionId=" + sessionId).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write("{\"servers\":{\"office-1\":{\"cameras\":{\"1\":{\"remove\":true}}}}}".getBytes("UTF-8"));
        }
        assertEquals(200, c.getResponseCode());
        PlayerController p = start(intent);
        // Without its camera the player finishes and opens the cameras list, asking it to reload
        // the roster.
        assertTrue(TestHost.until(p::isFinishing, WAIT));
        Intent next = started(p, CamerasListController.class);
        assertTrue(next.getBooleanExtra("updateRoster", false));
    }

    @Test
    public void trialIsProposedAfterTheFirstPlayUntilDeclined() throws Exception {
        PlayerController p = play(OWNER, "owner-pass", "office-1", 1);
        // The proposal is checked only after tariff data has arrived.
        assertTrue(TestHost.until(() -> p.tariffRoster != null, WAIT));
        // 10000 ms of fake time lets the delayed proposal show.
        idleFor(10000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertEquals(p.getString(R.string.vPlayer_trialProposal), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestHost.settle(50);
        // Declining records when the trial was proposed; any value above 0 means it was stored.
        assertTrue(p.getTrialPreferences().getLong("lastTimeTrialProposed", 0) > 0);
        // Clearing the dialog record so the check below sees only dialogs from the second player.
        ShadowDialog.reset();
        // A second player on the same camera finishes the first, and the stored decline keeps it
        // from proposing again.
        PlayerController again = play(OWNER, "owner-pass", "office-1", 1);
        assertTrue(TestHost.until(() -> again.tariffRoster != null, WAIT));
        idleFor(10000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void advancedIsProposedAfterAnEndedTrialUntilDeclined() throws Exception {
        // Camera 2 of office-1 is the one whose trial has ended.
        PlayerController p = play(OWNER, "owner-pass", "office-1", 2);
        assertTrue(TestHost.until(() -> p.tariffRoster != null, WAIT));
        idleFor(1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(p.getString(R.string.vPlayer_advancedProposal), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowDialog.reset();
        PlayerController again = play(OWNER, "owner-pass", "office-1", 2);
        assertTrue(TestHost.until(() -> again.tariffRoster != null, WAIT));
        idleFor(1000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void firmwarePromptOnceADayForTheOwner() throws Exception {
        PlayerController p = start(playerIntent(DEMO, "DEMO_ACCOUNT_PASSWORD", "demo-nvr", 1));
        // The prompt is read straight after start, without waiting for playback; its message names
        // the server, Demo house.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(p.getString(R.string.vUpdates_msgNewSoft, "Demo house"), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.settle(50);
        // Accepting opens the software updates screen.
        assertNotNull(started(p, SoftwareUpdatesController.class));
        ShadowDialog.reset();
        // A pause and resume asks again, and on the same day no second prompt shows.
        started.get(0).pause().resume();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backgroundStreamingKeepsTheStreamWithANotification() throws Exception {
        Intent intent = playerIntent(OWNER, "owner-pass", "office-1", 1);
        com.zentarix.client.model.VideoCamera camera = intent.getParcelableExtra("camera");
        // The background-sound setting is saved for the camera before the player starts, so the
        // player reads it.
        camera.saveSoundInBackground(RuntimeEnvironment.getApplication(), true);
        PlayerController p = start(intent);
        assertTrue(TestHost.until(() -> p.playbackState == 1, WAIT));
        // Pausing and stopping puts the player in the background; the stream keeps going and the
        // notification is posted.
        started.get(0).pause().stop();
        NotificationManager nm = (NotificationManager) p.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(46379));
        assertTrue(p.mediaPlayer.isPlaying());
        // Running ShutdownRunnable directly ends the background stream and removes the
        // notification.
        new ShutdownRunnable(p).run();
        assertNull(shadowOf(nm).getNotification(46379));
    }

    @Test
    public void aNewPlayerFinishesTheOther() throws Exception {
        PlayerController first = play(OWNER, "owner-pass", "office-1", 1);
        // The second player uses the demo account and another camera.
        PlayerController second = start(playerIntent(DEMO, "DEMO_ACCOUNT_PASSWORD", "demo-nvr", 1));
        TestHost.settle(100);
        assertTrue(first.isFinishing());
        assertFalse(second.isFinishing());
    }

    @Test
    public void settingsMenuOpensCameraSettingsButNotInDemo() throws Exception {
        PlayerController p = play(OWNER, "owner-pass", "office-1", 1);
        shadowOf(p).clickMenuItem(R.id.action_settings);
        assertNotNull(started(p, CameraSettingsController.class));
        PlayerController demo = start(playerIntent(DEMO, "DEMO_ACCOUNT_PASSWORD", "demo-nvr", 2)
                .putExtra("isDemo", true));
        shadowOf(demo).clickMenuItem(R.id.action_settings);
        // In demo the menu item opens no settings; a NoHoloAlertDialog notice shows instead.
        assertNull(started(demo, CameraSettingsController.class));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice instanceof NoHoloAlertDialog && notice.isShowing());
    }
}
