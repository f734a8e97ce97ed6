/*
 * Drives the camera settings activity and each screen it opens under Robolectric, against the
 * local API server and as different accounts. Every server call goes through ProgressController.
 * runProgress builds a progress screen from an intent and waits for it to finish, and
 * finishProgress takes the progress screen that a screen started, runs it and hands its result
 * back, so a test must finish each screen's requests in order. signIn logs in through the app's
 * services, stores the session and returns a server from a fresh roster; open() and the notify
 * intent depend on that session, so signIn must come first. Most tests save a change and then sign
 * in or reopen the screen to read it back from the server.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;
import com.zentarix.client.widget.MotionAreaSelection;
import com.zentarix.client.widget.RangeSlider;
import com.zentarix.client.widget.SettingsItem;
import com.zentarix.client.widget.SettingsToggleItem;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.honorato.multistatetogglebutton.MultiStateToggleButton;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The camera settings screen and the screens it opens, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    /**
     * A fresh server per test, so saved settings, deletions and paid marks never cross between
     * tests.
     */
    private ApiStubServer api;
    /**
     * Set only by signIn; open() and the notify settings intent read it, so it holds the account
     * last signed in.
     */
    private String session;

    @Before
    public void setUp() throws Exception {
        // No sign-in here: each test signs in as the account and server it needs.
        api = TestHost.startServer();
    }

    @After
    public void tearDown() {
        api.stop();
    }

    /** Runs the progress screen (as the host would) until it finishes; returns its result. */
    private static Intent runProgress(Intent intent) throws Exception {
        // The screen runs the request named in the intent; the test waits up to 15000 for it to
        // call finish.
        ActivityController<ProgressController> pc = Robolectric.buildActivity(ProgressController.class, intent).setup();
        assertTrue(TestHost.until(() -> pc.get().isFinishing(), 15000));
        Intent data = shadowOf(pc.get()).getResultIntent();
        // The result code is copied into the result intent as "resultCode", so callers get both
        // the code and the data from one object.
        data.putExtra("resultCode", shadowOf(pc.get()).getResultCode());
        return data;
    }

    /** Hands the progress screen that the activity started its result back; returns the request code. */
    private static int finishProgress(Activity from) throws Exception {
        // Screens start the progress screen for a result; anything else at the head of that queue
        // fails the check below.
        IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(ProgressController.class.getName(), next.intent.getComponent().getClassName());
        // If the same intent also heads the plain started-activity queue, it is removed there, so
        // later next() and getNextStartedActivity calls see only what came after it.
        if (next.intent.filterEquals(shadowOf(from).peekNextStartedActivity())) {
            shadowOf(from).getNextStartedActivity();
        }
        Intent data = runProgress(next.intent);
        // The settings screen gets the progress result as if it had really returned, with 0 as the
        // code if none was copied.
        shadowOf(from).receiveResult(next.intent, data.getIntExtra("resultCode", 0), data);
        // The request code tells tests which request ended, for example 0 after a delete and 1
        // after a rename.
        return next.requestCode;
    }

    private static Bundle request(ServiceType type, Bundle params) throws Exception {
        // startRequest queues the call and returns its id; the progress screen given that id with
        // cancel set to false waits for its result.
        Long id = ServiceManager.getInstance().startRequest(type, params);
        Intent data = runProgress(new Intent().putExtra("reqId", id).putExtra("cancel", false));
        // Only RESULT_OK passes, and the whole extras bundle, including "reqResult", is returned.
        assertEquals(Activity.RESULT_OK, data.getIntExtra("resultCode", 0));
        return data.getExtras();
    }

    /** Signs in with the app's login service and returns the server from the app's roster. */
    private VideoServer signIn(String login, String password, String serverId) throws Exception {
        Bundle b = new Bundle();
        b.putString("login", login);
        b.putString("password", password);
        b.putString("clientType", "android");
        b.putString("clientVersion", ZentaRixApplication.getAppVersion());
        // The login result is both stored app-wide and kept as the session for later intents.
        SessionInfo info = request(ServiceType.SERVICE_REQUEST_LOGIN, b).getParcelable("reqResult");
        ZentaRixApplication.setSession(info);
        session = info.getSessionId();
        Bundle r = new Bundle();
        r.putString("sessionId", session);
        // The cameras list is fetched anew on each call, so a later signIn reads back what earlier
        // saves changed on the server.
        ObjectsRoster roster = request(ServiceType.SERVICE_CAMERAS_LIST, r).getParcelable("reqResult");
        return ZentaRixApplication.findServerById(serverId, roster);
    }

    /** The settings screen as the player's settings menu opens it. */
    private CameraSettingsController open(VideoServer server, boolean update) {
        // The extras match the player's settings menu: the server's first camera, not a local
        // camera, and the given update flag.
        Intent i = new Intent(ZentaRixApplication.getAppContext(), CameraSettingsController.class)
                .putExtra("server", server).putExtra("camera", server.get(0)).putExtra("sessionId", session)
                .putExtra("cameraIsLocal", false).putExtra("updateAvailable", update);
        return Robolectric.buildActivity(CameraSettingsController.class, i).setup().get();
    }

    /** Builds the activity that `from` started last, with the intent it was given. */
    private static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent i;
        // Started activities are drained until one of the wanted class turns up; an empty queue
        // fails through assertNotNull.
        do {
            i = shadowOf(from).getNextStartedActivity();
            assertNotNull(i);
        } while (!cls.getName().equals(i.getComponent().getClassName()));
        return Robolectric.buildActivity(cls, i).setup().get();
    }

    private static void save(Activity a) {
        // A RoboMenuItem with the save id goes through the same onOptionsItemSelected path that a
        // menu tap would.
        a.onOptionsItemSelected(new RoboMenuItem(R.id.action_save));
    }

    private static void clickDialog(int which) {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // The button click may post work, so the main looper is idled before the test reads what
        // the click caused.
        d.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String dialogMessage() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    private static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void rowsFollowOwnerAndPlugins() throws Exception {
        CameraSettingsController s = open(signIn("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD", "demo-baby"), false);
        // The demo account on the baby server sees all these rows, but not the notification row.
        for (int id : new int[] {R.id.itemMotion, R.id.itemSound, R.id.itemTemperature, R.id.itemIrLed, R.id.itemShare, R.id.itemArchive}) {
            assertEquals(View.VISIBLE, visibility(s, id));
        }
        assertEquals(View.GONE, visibility(s, R.id.itemNotify));
        // office-1 has neither the sound nor the sensors plugin; a shared camera is not the friend's own.
        s = open(signIn("owner@example.com", "owner-pass", "office-1"), false);
        assertEquals(View.GONE, visibility(s, R.id.itemSound));
        assertEquals(View.GONE, visibility(s, R.id.itemTemperature));
        assertEquals(View.VISIBLE, visibility(s, R.id.itemMotion));
        // The friend's view of the same server hides every owner-only row but still offers rename.
        s = open(signIn("friend@example.com", "friend-pass", "office-1"), false);
        for (int id : new int[] {R.id.itemMotion, R.id.itemShare, R.id.itemUpdates, R.id.itemIrLed, R.id.sensorsGroup}) {
            assertEquals(View.GONE, visibility(s, id));
        }
        assertEquals(View.VISIBLE, visibility(s, R.id.itemRename));
    }

    @Test
    public void deleteReturnsToTheCamerasListAndReportsErrors() throws Exception {
        VideoServer server = signIn("owner@example.com", "owner-pass", "office-1");
        CameraSettingsController s = open(server, false);
        // Delete asks first; the positive button confirms and starts the delete request, whose
        // request code is 0.
        s.findViewById(R.id.itemDelete).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, finishProgress(s));
        // After a delete the settings screen starts the cameras list with updateRoster set, and a
        // fresh roster no longer has camera 1.
        Intent list = shadowOf(s).getNextStartedActivity();
        assertEquals(CamerasListController.class.getName(), list.getComponent().getClassName());
        assertTrue(list.getBooleanExtra("updateRoster", false));
        assertNull(signIn("owner@example.com", "owner-pass", "office-1").getCameraById(1));

        // The same camera again: the stand-in answers 20001, which has its own message.
        s = open(server, false);
        s.findViewById(R.id.itemDelete).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        finishProgress(s);
        // The failure is shown in the latest dialog's message view, and no cameras list is
        // started.
        assertEquals(s.getString(R.string.errMsgUnableRemoveCamera),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    /** Types a name into the rename form opened from the row and hands its result back. */
    private static void rename(CameraSettingsController s, String name) {
        // The rename row starts the form with request code 9; the form is saved through its menu
        // and its result is passed back by hand, after which the settings screen starts a progress
        // screen.
        s.findViewById(R.id.itemRename).performClick();
        IntentForResult r = shadowOf(s).getNextStartedActivityForResult();
        assertEquals(9, r.requestCode);
        RenameCameraController form = Robolectric.buildActivity(RenameCameraController.class, r.intent).setup().get();
        ((EditText) form.findViewById(R.id.cameraNameText)).setText(name);
        save(form);
        shadowOf(s).receiveResult(r.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
    }

    @Test
    public void renameSendsTheNewNameAndShowsErrors() throws Exception {
        CameraSettingsController s = open(signIn("owner@example.com", "owner-pass", "office-1"), false);
        // The surrounding spaces are dropped, so the roster shows "Front door"; the rename request
        // ends with request code 1.
        rename(s, " Front door ");
        assertEquals(1, finishProgress(s));
        assertEquals("Front door", ((VideoCamera) signIn("owner@example.com", "owner-pass", "office-1").get(0)).getName());

        // A blank name gets its own message, whose OK reopens the form.
        rename(s, "  ");
        assertEquals(s.getString(R.string.vSettings_msgEmptyName), dialogMessage());
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(9, shadowOf(s).getNextStartedActivityForResult().requestCode);

        // The server refuses a rename by someone who does not own the camera.
        s = open(signIn("friend@example.com", "friend-pass", "office-1"), false);
        rename(s, "Mine");
        finishProgress(s);
        assertEquals(s.getString(R.string.vSettings_msgRenameError), dialogMessage());
    }

    /** Opens a sub-screen from its row: the row's GET (and preview) through the progress screen. */
    private <T extends Activity> T openRow(CameraSettingsController s, int row, int requests, Class<T> cls) throws Exception {
        // The row's requests are finished one after another before the sub-screen itself is built
        // from the settings screen's started intents.
        s.findViewById(row).performClick();
        for (int i = 0; i < requests; i++) {
            finishProgress(s);
        }
        return next(s, cls);
    }

    @Test
    public void motionDetectionIsSavedAndReadBack() throws Exception {
        CameraSettingsController s = open(signIn("owner@example.com", "owner-pass", "office-1"), false);
        // Motion needs two requests before its screen opens; detection starts off, with the area
        // button hidden until it is switched on.
        MotionSettingsController m = openRow(s, R.id.itemMotion, 2, MotionSettingsController.class);
        SettingsToggleItem onOff = (SettingsToggleItem) m.findViewById(R.id.itemOnOff);
        assertFalse(onOff.isChecked());
        assertEquals(View.GONE, visibility(m, R.id.btnSelectArea));
        onOff.findViewById(R.id.switchItem).performClick();
        assertEquals(View.VISIBLE, visibility(m, R.id.btnSelectArea));
        ((MultiStateToggleButton) m.findViewById(R.id.multiButtonSensitivity)).getChildAt(2).performClick();
        save(m);
        // The save request ends with code 0, and the motion screen then starts the settings screen
        // again.
        assertEquals(0, finishProgress(m));
        assertEquals(CameraSettingsController.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

        // Reopening reruns both requests, so on and sensitivity 2 come from the server, not from
        // the old screen.
        m = openRow(s, R.id.itemMotion, 2, MotionSettingsController.class);
        assertTrue(((SettingsToggleItem) m.findViewById(R.id.itemOnOff)).isChecked());
        assertEquals(2, ((MultiStateToggleButton) m.findViewById(R.id.multiButtonSensitivity)).getValue());
    }

    @Test
    public void motionAreaIsDraggedOnTheGridAndSavedAtOnce() throws Exception {
        CameraSettingsController s = open(signIn("owner@example.com", "owner-pass", "office-1"), false);
        MotionSettingsController m = openRow(s, R.id.itemMotion, 2, MotionSettingsController.class);
        // The area goes out with the on/off state the screen opened with, so detection is on first.
        m.findViewById(R.id.itemOnOff).findViewById(R.id.switchItem).performClick();
        save(m);
        finishProgress(m);
        m = openRow(s, R.id.itemMotion, 2, MotionSettingsController.class);
        m.findViewById(R.id.btnSelectArea).performClick();
        IntentForResult r = shadowOf(m).getNextStartedActivityForResult();
        // visible() attaches the views, and the fixed 1200 by 800 layout gives the widget a known
        // size for the touch points.
        MotionAreaController area = Robolectric.buildActivity(MotionAreaController.class, r.intent).setup().visible().get();
        MotionAreaSelection sel = (MotionAreaSelection) area.findViewById(R.id.selectionWidget);
        sel.layout(0, 0, 1200, 800);
        // The whole frame is selected: a drag of the box cannot move it, and a later drag of the
        // bottom-right corner half way in resizes it.
        long t = android.os.SystemClock.uptimeMillis();
        // A drag from the centre (600, 400) to (300, 200) must leave the whole-frame box unmoved.
        sel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, 400, 0));
        sel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 300, 200, 0));
        sel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 300, 200, 0));
        t += 1000;
        // A drag from 10 px inside the bottom-right corner to (600, 400) halves the box in width
        // and in height.
        sel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1190, 790, 0));
        sel.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_MOVE, 900, 600, 0));
        sel.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, 600, 400, 0));
        sel.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, 600, 400, 0));
        // Saving the area returns its result to the motion screen, which saves straight away with
        // request code 0 and stays open.
        save(area);
        shadowOf(m).receiveResult(r.intent, shadowOf(area).getResultCode(), shadowOf(area).getResultIntent());
        assertEquals(0, finishProgress(m));
        assertFalse(m.isFinishing());

        m = openRow(s, R.id.itemMotion, 2, MotionSettingsController.class);
        // After reopening, the server's area reads as partial.
        assertEquals(m.getString(R.string.vMotionSettings_txtDetectionAreaPartial),
                ((TextView) m.findViewById(R.id.txtDetectionArea)).getText().toString());
    }

    @Test
    public void soundDetectorIsSavedAndReadBack() throws Exception {
        CameraSettingsController s = open(signIn("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD", "demo-baby"), false);
        // The sound screen needs a single request; detection starts off and its sensitivity row
        // appears once it is switched on.
        SoundDetectorSettingsController d = openRow(s, R.id.itemSound, 1, SoundDetectorSettingsController.class);
        SettingsToggleItem onOff = (SettingsToggleItem) d.findViewById(R.id.itemOnOff);
        assertFalse(onOff.isChecked());
        onOff.findViewById(R.id.switchItem).performClick();
        assertEquals(View.VISIBLE, visibility(d, R.id.loutSensitivity));
        ((MultiStateToggleButton) d.findViewById(R.id.multiButtonSensitivity)).getChildAt(3).performClick();
        save(d);
        finishProgress(d);
        d = openRow(s, R.id.itemSound, 1, SoundDetectorSettingsController.class);
        assertTrue(((SettingsToggleItem) d.findViewById(R.id.itemOnOff)).isChecked());
        assertEquals(3, ((MultiStateToggleButton) d.findViewById(R.id.multiButtonSensitivity)).getValue());
    }

    @Test
    public void temperatureRangeIsSavedAndReadBack() throws Exception {
        CameraSettingsController s = open(signIn("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD", "demo-baby"), false);
        TemperatureSettingsController t = openRow(s, R.id.itemTemperature, 1, TemperatureSettingsController.class);
        // The range text as loaded must show 18 and 26.
        String range = rangeText(t);
        assertTrue(range, range.contains("18") && range.contains("26"));
        ((SettingsToggleItem) t.findViewById(R.id.itemOnOff)).findViewById(R.id.switchItem).performClick();
        // The slider is the range layout's first child and is given a 1000 by 100 size so that
        // x=999 is its far right end.
        RangeSlider slider = (RangeSlider) ((LinearLayout) t.findViewById(R.id.loutRange)).getChildAt(0);
        slider.layout(0, 0, 1000, 100);
        long now = android.os.SystemClock.uptimeMillis();
        // Tapping the far right end moves the upper thumb to 30 degrees.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 999, 50, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 999, 50, 0));
        assertEquals(30, slider.getUpperValue());
        save(t);
        finishProgress(t);
        t = openRow(s, R.id.itemTemperature, 1, TemperatureSettingsController.class);
        assertTrue(((SettingsToggleItem) t.findViewById(R.id.itemOnOff)).isChecked());
        // After reopening, the stored range must show 18 and 30.
        range = rangeText(t);
        assertTrue(range, range.contains("18") && range.contains("30"));
    }

    @Test
    public void rotationIsSavedAndReadBack() throws Exception {
        CameraSettingsController s = open(signIn("owner@example.com", "owner-pass", "office-1"), false);
        RotationSettingsController r = openRow(s, R.id.itemRotation, 1, RotationSettingsController.class);
        // The angle starts at 0; the second button is picked and read back as 180.
        MultiStateToggleButton angle = (MultiStateToggleButton) r.findViewById(R.id.multiButtonAngle);
        assertEquals(0, angle.getValue());
        angle.getChildAt(1).performClick();
        save(r);
        finishProgress(r);
        // After saving, the rotation screen starts the settings screen again with the updated
        // camera, and the server's roster agrees.
        Intent back = shadowOf(r).getNextStartedActivity();
        assertEquals(180, ((VideoCamera) back.getParcelableExtra("camera")).getRotation());
        assertEquals(180, ((VideoCamera) signIn("owner@example.com", "owner-pass", "office-1").get(0)).getRotation());
    }

    @Test
    public void irLedModeIsSavedAndReadBack() throws Exception {
        CameraSettingsController s = open(signIn("owner@example.com", "owner-pass", "office-1"), false);
        IrLedSettingsController ir = openRow(s, R.id.itemIrLed, 1, IrLedSettingsController.class);
        MultiStateToggleButton mode = (MultiStateToggleButton) ir.findViewById(R.id.multiButtonMode);
        // The IR mode starts at 2; picking the second button at once shows the matching entry of
        // irModeDescription.
        assertEquals(2, mode.getValue());
        mode.getChildAt(1).performClick();
        assertEquals(ir.getResources().getStringArray(R.array.irModeDescription)[1],
                ((TextView) ir.findViewById(R.id.txtIrDescription).findViewById(R.id.txtGroupName)).getText().toString());
        save(ir);
        finishProgress(ir);
        ir = openRow(s, R.id.itemIrLed, 1, IrLedSettingsController.class);
        // Reopening reads mode 1 back from the server.
        assertEquals(1, ((MultiStateToggleButton) ir.findViewById(R.id.multiButtonMode)).getValue());
    }

    private static String rangeText(Activity t) {
        // The text is the group name view inside the safe-temperature description row.
        return ((TextView) t.findViewById(R.id.txtSafeTemperatureDescription).findViewById(R.id.txtGroupName)).getText().toString();
    }

    /** The user rows of the sharing list, by title. */
    private static String users(SharingController c) {
        StringBuilder b = new StringBuilder();
        LinearLayout list = (LinearLayout) c.findViewById(R.id.loutList);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only SettingsItem children are user rows; their titles are joined with single
            // spaces.
            if (list.getChildAt(i) instanceof SettingsItem) {
                b.append(((TextView) list.getChildAt(i).findViewById(R.id.txtTitle)).getText()).append(' ');
            }
        }
        return b.toString().trim();
    }

    private static View userRow(SharingController c, int index) {
        // index + 1 skips child 0 of the list, so index 0 is the first user row.
        return ((LinearLayout) c.findViewById(R.id.loutList)).getChildAt(index + 1);
    }

    @Test
    public void sharingListsAddsEditsAndRemovesUsers() throws Exception {
        // On the free tariff the two users already fill the limit.
        CameraSettingsController s = open(signIn("owner@example.com", "owner-pass", "office-1"), false);
        // The sharing row needs one request, and the sharing screen then starts another to load
        // its users.
        SharingController c = openRow(s, R.id.itemShare, 1, SharingController.class);
        finishProgress(c);
        assertEquals("owner@example.com friend@example.com", users(c));
        // Unpaid, the two users already reach the limit and the limit message shows.
        assertEquals(View.VISIBLE, visibility(c, R.id.txtLimitMessage));

        // The screens read the tariff when they open, so after the paid mark they are opened anew.
        api.markPaid("office-1", 1);
        s = open(signIn("owner@example.com", "owner-pass", "office-1"), false);
        c = openRow(s, R.id.itemShare, 1, SharingController.class);
        finishProgress(c);
        assertEquals(View.GONE, visibility(c, R.id.txtLimitMessage));

        // Edit: the friend also gets the archive.
        userRow(c, 1).performClick();
        SettingsToggleItem archive = (SettingsToggleItem) c.findViewById(R.id.itemPermissionArchiveEdit);
        assertFalse(archive.isChecked());
        archive.findViewById(R.id.switchItem).performClick();
        save(c);
        finishProgress(c);
        finishProgress(c);
        userRow(c, 1).performClick();
        // Opening the same row again shows the archive permission as now granted.
        assertTrue(((SettingsToggleItem) c.findViewById(R.id.itemPermissionArchiveEdit)).isChecked());

        // Remove: the friend's email is what is posted.
        c.findViewById(R.id.btnRemoveUser).performClick();
        assertTrue(dialogMessage().contains("friend@example.com"));
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        finishProgress(c);
        finishProgress(c);
        assertEquals("owner@example.com", users(c));

        // Add: an address nobody registered gets 10004's message; a registered one is listed.
        c.onOptionsItemSelected(new RoboMenuItem(R.id.action_add));
        EditText email = (EditText) ((ViewGroup) c.findViewById(R.id.editEmail)).getChildAt(0);
        email.setText("nobody@example.com");
        c.findViewById(R.id.btnAddNewUser).performClick();
        finishProgress(c);
        // For an unknown address the message is the address followed by the not-found text.
        assertEquals("nobody@example.com " + c.getString(R.string.vSharing_txtAddUserNotFound), dialogMessage());
        email.setText("friend@example.com");
        c.findViewById(R.id.btnAddNewUser).performClick();
        // A known address needs two progress screens, after which the user is listed again.
        finishProgress(c);
        finishProgress(c);
        assertEquals("owner@example.com friend@example.com", users(c));
    }

    @Test
    public void firmwareUpdateStartsAfterConfirmationAndReportsFailure() throws Exception {
        // Opened with the update flag set, the updates screen offers the new version.
        CameraSettingsController s = open(signIn("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD", "demo-nvr"), true);
        s.findViewById(R.id.itemUpdates).performClick();
        SoftwareUpdatesController u = next(s, SoftwareUpdatesController.class);
        assertTrue(((TextView) u.findViewById(R.id.txtNewVersion)).getText().toString().contains("2.2.0"));
        u.findViewById(R.id.btnUpdate).performClick();
        // Updating asks first; confirming runs the request and then shows that the update has
        // started.
        assertEquals(u.getString(R.string.vUpdates_msgConfirm), dialogMessage());
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        finishProgress(u);
        assertEquals(u.getString(R.string.vUpdates_msgStarted), dialogMessage());
        // Dismissing that message takes the app back to the cameras list.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(CamerasListController.class.getName(), shadowOf(u).getNextStartedActivity().getComponent().getClassName());

        s = open(signIn("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD", "demo-nvr"), false);
        s.findViewById(R.id.itemUpdates).performClick();
        u = next(s, SoftwareUpdatesController.class);
        // Without the flag, the current version now shows the version just installed.
        assertTrue(((TextView) u.findViewById(R.id.txtCurrentVersion)).getText().toString().contains("2.2.0"));

        // Without the server the update cannot start.
        s = open(signIn("demo.user@demo.example", "DEMO_ACCOUNT_PASSWORD", "demo-nvr"), true);
        s.findViewById(R.id.itemUpdates).performClick();
        u = next(s, SoftwareUpdatesController.class);
        // The server is stopped before the click, so the update request fails and the failure
        // message is shown.
        api.stop();
        u.findViewById(R.id.btnUpdate).performClick();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        finishProgress(u);
        assertEquals(u.getString(R.string.vUpdates_msgFailed), dialogMessage());
    }

    @Test
    public void streamInBackgroundIsKeptPerCamera() throws Exception {
        CameraSettingsController s = open(signIn("owner@example.com", "owner-pass", "office-1"), false);
        // This setting is saved without any progress screen: save finishes the screen at once.
        s.findViewById(R.id.itemStreamInBkg).performClick();
        StreamInBgSettingsController b = next(s, StreamInBgSettingsController.class);
        SettingsToggleItem onOff = (SettingsToggleItem) b.findViewById(R.id.itemOnOff);
        boolean before = onOff.isChecked();
        onOff.findViewById(R.id.switchItem).performClick();
        save(b);
        assertTrue(b.isFinishing());
        s.findViewById(R.id.itemStreamInBkg).performClick();
        b = next(s, StreamInBgSettingsController.class);
        // Reopening shows the flipped value, so the choice was kept.
        assertEquals(!before, ((SettingsToggleItem) b.findViewById(R.id.itemOnOff)).isChecked());
    }

    @Test
    public void notificationSettingsAreSavedAndReadBack() throws Exception {
        VideoServer server = signIn("owner@example.com", "owner-pass", "office-1");
        // The notify screen is built directly, with the same extras the settings screen would
        // pass.
        Intent i = new Intent(ZentaRixApplication.getAppContext(), NotifySettingsController.class)
                .putExtra("server", server).putExtra("camera", server.get(0)).putExtra("sessionId", session);
        NotifySettingsController n = Robolectric.buildActivity(NotifySettingsController.class, i).setup().get();
        RadioGroup group = (RadioGroup) n.findViewById(R.id.radioGroupState);
        // The first state is selected at first; choosing the second and pressing Done runs one
        // request and then starts the settings screen.
        assertEquals(R.id.radioState1, group.getCheckedRadioButtonId());
        group.check(R.id.radioState2);
        n.findViewById(R.id.btnDone).performClick();
        finishProgress(n);
        assertEquals(CameraSettingsController.class.getName(), shadowOf(n).getNextStartedActivity().getComponent().getClassName());

        server = signIn("owner@example.com", "owner-pass", "office-1");
        // The same intent gets the fresh server and camera, so the reopened screen reads the saved
        // state.
        i.putExtra("server", server).putExtra("camera", server.get(0)).putExtra("sessionId", session);
        n = Robolectric.buildActivity(NotifySettingsController.class, i).setup().get();
        assertEquals(R.id.radioState2, ((RadioGroup) n.findViewById(R.id.radioGroupState)).getCheckedRadioButtonId());
    }

    @Test
    public void cloudArchiveRowOpensTheArchivePage() throws Exception {
        CameraSettingsController s = open(signIn("owner@example.com", "owner-pass", "office-1"), false);
        s.findViewById(R.id.itemArchive).performClick();
        // The archive row opens a browser-type ACTION_VIEW intent whose data begins with the
        // cloudArchiveUrl string.
        Intent view = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith(s.getString(R.string.cloudArchiveUrl)));
    }
}
