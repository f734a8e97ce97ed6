/*
 * Exercises the start, login, sign-up, reset-password, settings and popup-menu screens under
 * Robolectric against a local API server that setUp starts and tearDown stops. A screen that needs
 * the network starts ProgressController for a result. runProgress builds that progress activity
 * from the captured intent, idles the main looper until it finishes and delivers its result back.
 * After that, a test reads either the next started activity or the latest alert dialog to see the
 * outcome. Saved login, password and session are kept by ZentaRixApplication, which several tests
 * read after a step to check what was stored or cleared.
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
import android.os.Looper;
import android.widget.CompoundButton;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.widget.InputItem;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

/** Start and account jobs: sign in, sign up, reset password, demo, automatic sign-in, log out. */
@RunWith(RobolectricTestRunner.class)
public class ShellAccountTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Runs the progress screen the caller started for a result and hands its result back. */
    static void runProgress(final Activity caller) throws Exception {
        // Starting for a result is recorded both as a for-result start and as a plain start; the
        // second read discards the plain copy so later getNextStartedActivity calls see the screen
        // that follows.
        final Intent intent = shadowOf(caller).getNextStartedActivityForResult().intent;
        shadowOf(caller).getNextStartedActivity();
        assertEquals(ProgressController.class.getName(), intent.getComponent().getClassName());
        // setup takes the progress activity through create, start and resume so its work begins.
        final ProgressController progress = Robolectric.buildActivity(ProgressController.class, intent).setup().get();
        assertTrue(TestHost.until(() -> {
            // Each poll advances the looper 100 ms so posted callbacks run, and polling gives up
            // after 15000 ms.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return progress.isFinishing();
        }, 15000));
        // Delivers the progress screen's code and data to the caller's onActivityResult, matched
        // by the original intent.
        shadowOf(caller).receiveResult(intent, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
    }

    /**
     * Text goes through the app's InputItem widget, which every field id passed here must be.
     */
    static void type(final Activity activity, final int id, final String text) {
        ((InputItem) activity.findViewById(id)).setText(text);
    }

    /**
     * Title and message are joined with |, so an untitled dialog gives a string starting with |,
     * as in the reset-password check.
     */
    static String dialogText() {
        final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
    }

    /**
     * Consumes the next started activity and checks that it is the cameras list for this login and
     * carries a session with an id.
     */
    static void assertCamerasList(final Activity from, final String login) {
        final Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(CamerasListController.class.getName(), next.getComponent().getClassName());
        assertEquals(login, next.getStringExtra("login"));
        assertNotNull(((SessionInfo) next.getParcelableExtra("session")).getSessionId());
    }

    /**
     * On a fresh screen the login button starts disabled; the helper clicks it after typing but
     * does not wait, so each caller chooses whether to run or cancel the progress screen.
     */
    private LoginController signIn(final String login, final String password) throws Exception {
        final LoginController controller = Robolectric.buildActivity(LoginController.class).setup().get();
        assertFalse(controller.findViewById(R.id.btnLogin).isEnabled());
        type(controller, R.id.edtLogin, login);
        type(controller, R.id.edtPasswd, password);
        controller.findViewById(R.id.btnLogin).performClick();
        return controller;
    }

    @Test
    public void signInOpensTheCamerasListAndSavesTheLogin() throws Exception {
        final LoginController controller = signIn("owner@example.com", "owner-pass");
        runProgress(controller);
        assertCamerasList(controller, "owner@example.com");
        assertTrue(controller.isFinishing());
        // A successful sign-in stores the password as well as the login.
        assertEquals("owner-pass", ZentaRixApplication.getSavedPassword(controller));
    }

    @Test
    public void signInErrors() throws Exception {
        LoginController controller = signIn("owner@example.com", "owner-pass");
        // This time the progress screen is cancelled instead of run; the result comes back without
        // any error dialog.
        final Intent wait = shadowOf(controller).getNextStartedActivityForResult().intent;
        shadowOf(controller).getNextStartedActivity();
        final ProgressController progress = Robolectric.buildActivity(ProgressController.class, wait).setup().get();
        progress.findViewById(R.id.btnCancel).performClick();
        shadowOf(controller).receiveResult(wait, shadowOf(progress).getResultCode(), shadowOf(progress).getResultIntent());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // An address without a domain suffix is rejected locally: nothing, not even a progress
        // screen, is started and the invalid-email dialog shows.
        controller = signIn("owner@example", "owner-pass");
        assertNull(shadowOf(controller).getNextStartedActivity());
        assertEquals(controller.getString(R.string.errTitleInvalidEmail) + "|"
                + controller.getString(R.string.errMsgInvalidEmail), dialogText());

        // A wrong password goes through the server, shows the auth error and leaves no saved
        // password.
        controller = signIn("owner@example.com", "wrong");
        runProgress(controller);
        assertNull(shadowOf(controller).getNextStartedActivity());
        assertEquals(controller.getString(R.string.errTitleAuth) + "|" + controller.getString(R.string.errMsgAuth), dialogText());
        assertNull(ZentaRixApplication.getSavedPassword(controller));

        // With the server stopped the request fails and the dialog title starts with the
        // no-internet title; the message is not checked.
        server.stop();
        controller = signIn("owner@example.com", "owner-pass");
        runProgress(controller);
        assertNull(shadowOf(controller).getNextStartedActivity());
        assertTrue(dialogText(), dialogText().startsWith(controller.getString(R.string.errTitleNoInternet)));
    }

    /**
     * Each sign-up turns switchItem on before clicking, so only the email and password differ
     * between cases.
     */
    private SignUpController signUp(final String email, final String password) {
        final SignUpController controller = Robolectric.buildActivity(SignUpController.class).setup().get();
        type(controller, R.id.edtEmail, email);
        type(controller, R.id.edtPassword, password);
        ((CompoundButton) controller.findViewById(R.id.switchItem)).setChecked(true);
        controller.findViewById(R.id.btnSignUp).performClick();
        return controller;
    }

    @Test
    public void signUpSignsTheNewUserIn() throws Exception {
        final SignUpController controller = signUp("new@example.com", "new-pass");
        // Sign-up runs two progress screens one after the other, and both must complete before the
        // cameras list starts.
        runProgress(controller);
        runProgress(controller);
        assertCamerasList(controller, "new@example.com");
        assertEquals("new@example.com", ZentaRixApplication.getSavedLogin(controller));
    }

    @Test
    public void signUpErrors() throws Exception {
        // The field checks run locally in this order: empty email, malformed email, empty
        // password, then a 41-character password that is over the allowed length.
        SignUpController controller = signUp("", "pass");
        assertEquals(controller.getString(R.string.errTitleEmptyEmail) + "|" + controller.getString(R.string.errMsgEmptyEmail), dialogText());
        controller = signUp("new@example", "pass");
        assertEquals(controller.getString(R.string.errTitleInvalidEmail) + "|" + controller.getString(R.string.errMsgInvalidEmail), dialogText());
        controller = signUp("new@example.com", "");
        assertEquals(controller.getString(R.string.errTitleEmptyPassword) + "|" + controller.getString(R.string.errMsgEmptyPassword), dialogText());
        controller = signUp("new@example.com", "12345678901234567890123456789012345678901");
        assertEquals(controller.getString(R.string.errTitleTooLongPassword) + "|" + controller.getString(R.string.errMsgTooLongPassword), dialogText());
        assertNull(shadowOf(controller).getNextStartedActivity());

        controller = signUp("friend@example.com", "pass");
        runProgress(controller);
        assertNull(shadowOf(controller).getNextStartedActivity());
        assertEquals(controller.getString(R.string.errTitleAlreadyExists) + "|" + controller.getString(R.string.errMsgAlreadyExists), dialogText());
    }

    @Test
    public void resetPassword() throws Exception {
        ResetPasswordController controller = Robolectric.buildActivity(ResetPasswordController.class).setup().get();
        type(controller, R.id.edtLogin, "owner@example.com");
        controller.findViewById(R.id.btnRequest).performClick();
        runProgress(controller);
        // Success shows an untitled dialog, hence the leading |, whose message names the address.
        assertEquals("|" + controller.getString(R.string.vResetPassword_txtPasswordWasSent, "owner@example.com"), dialogText());
        // The negative button closes the dialog, and after idling the screen finishes.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.isFinishing());

        controller = Robolectric.buildActivity(ResetPasswordController.class).setup().get();
        // nobody fails the email check before any request; the full address is then sent, the
        // server reports it is not registered, and the screen stays open.
        type(controller, R.id.edtLogin, "nobody");
        controller.findViewById(R.id.btnRequest).performClick();
        assertEquals(controller.getString(R.string.errTitleInvalidEmail) + "|" + controller.getString(R.string.errMsgInvalidEmail), dialogText());
        type(controller, R.id.edtLogin, "nobody@example.com");
        controller.findViewById(R.id.btnRequest).performClick();
        runProgress(controller);
        assertEquals(controller.getString(R.string.errTitleNotRegistered) + "|"
                + controller.getString(R.string.errMsgNotRegistered, "nobody@example.com"), dialogText());
        assertFalse(controller.isFinishing());
    }

    @Test
    public void demoSignIn() throws Exception {
        final StartController start = Robolectric.buildActivity(StartController.class).setup().get();
        start.findViewById(R.id.btnDemo).performClick();
        runProgress(start);
        // Demo sign-in opens the cameras list under the demo email returned by StartController.
        assertCamerasList(start, StartController.getDemoEmail());
    }

    @Test
    public void automaticSignIn() throws Exception {
        final StartController start = Robolectric.buildActivity(StartController.class).setup().get();
        // With nothing saved, StartController starts no other screen.
        assertNull(shadowOf(start).getNextStartedActivity());
        // Once login, password and a session are saved, a newly built StartController forwards to
        // LoginController.
        ZentaRixApplication.saveLogin(start, "owner@example.com", "owner-pass", new SessionInfo("saved-session", 7));
        final Intent login = shadowOf(Robolectric.buildActivity(StartController.class).setup().get()).getNextStartedActivity();
        assertEquals(LoginController.class.getName(), login.getComponent().getClassName());

        // A saved session opens the main screen at once.
        LoginController controller = Robolectric.buildActivity(LoginController.class, login).setup().get();
        // The saved session is passed on unchanged, and no further screen starts after it.
        final Intent main = shadowOf(controller).getNextStartedActivity();
        assertEquals("saved-session", ((SessionInfo) main.getParcelableExtra("session")).getSessionId());
        assertNull(shadowOf(controller).getNextStartedActivity());

        // Saved credentials without a session sign in again.
        ZentaRixApplication.clearSession(start);
        // After clearSession the same intent makes LoginController sign in again with the saved
        // credentials through a progress screen.
        controller = Robolectric.buildActivity(LoginController.class, login).setup().get();
        runProgress(controller);
        assertCamerasList(controller, "owner@example.com");
    }

    @Test
    public void logoutAfterConfirmation() throws Exception {
        final LoginController login = signIn("owner@example.com", "owner-pass");
        runProgress(login);
        final String sessionId = ((SessionInfo) shadowOf(login).getNextStartedActivity().getParcelableExtra("session")).getSessionId();
        // user returns the server's JSON for the session; success true shows the session is live
        // before logout.
        assertTrue(user(sessionId).contains("\"success\":true"));

        final AppSettingsController settings = Robolectric.buildActivity(AppSettingsController.class, new Intent()
                .putExtra("login", "owner@example.com").putExtra("sessionId", sessionId)).setup().get();
        settings.findViewById(R.id.signOut).performClick();
        final AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(settings.getString(R.string.vCameras_txtConfirmLogout), shadowOf(confirm).getMessage());
        // Only the positive button on the confirmation goes on to log out.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the logout request 1000 ms to finish.
        TestHost.settle(1000);

        final Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(StartController.class.getName(), next.getComponent().getClassName());
        // Logout restarts StartController with reason logout, drops the saved password but keeps
        // the login, and the server then rejects the session.
        assertEquals("logout", next.getStringExtra("signOutReason"));
        assertNull(ZentaRixApplication.getSavedPassword(settings));
        assertEquals("owner@example.com", ZentaRixApplication.getSavedLogin(settings));
        assertTrue(user(sessionId).contains("\"success\":false"));
    }

    @Test
    public void logoutFromThePopupMenuUnregistersTheDevice() throws Exception {
        final LoginController login = signIn("owner@example.com", "owner-pass");
        runProgress(login);
        final String sessionId = ((SessionInfo) shadowOf(login).getNextStartedActivity().getParcelableExtra("session")).getSessionId();
        // Registers device reg-1 directly over HTTP with PUT, using the server address from the
        // zentarix.server system property.
        final HttpURLConnection put = (HttpURLConnection) new URL(System.getProperty("zentarix.server")
                + "/public/user/devices/mobile?type=android&id=reg-1&sessionId=" + sessionId).openConnection();
        put.setRequestMethod("PUT");
        assertEquals(200, put.getResponseCode());
        // The same id is written under regId in the com.google.android.gcm preferences so the
        // app's local registration id matches the server's.
        login.getSharedPreferences("com.google.android.gcm", Activity.MODE_PRIVATE).edit().putString("regId", "reg-1").commit();
        assertTrue(server.getDevices("owner@example.com").contains("reg-1"));

        final PopupMenuController menu = Robolectric.buildActivity(PopupMenuController.class, new Intent()
                .putExtra("sessionId", sessionId)).setup().get();
        menu.findViewById(R.id.loutSignOutButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.settle(1000);
        assertEquals(StartController.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        // After signing out from the menu, the server holds no devices for the owner.
        assertTrue(server.getDevices("owner@example.com").isEmpty());
    }

    /** The stand-in's answer to a request with the session. */
    private static String user(final String sessionId) throws Exception {
        final URL url = new URL(System.getProperty("zentarix.server") + "/public/user?sessionId=" + sessionId);
        try (Scanner s = new Scanner(url.openStream(), "UTF-8")) {
            // With \A as the delimiter, next() returns the whole response as one token.
            return s.useDelimiter("\\A").next();
        }
    }
}
