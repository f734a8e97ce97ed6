/*
 * Checks how step 4 ends without success, and what step 5 then shows. Running out the clock on
 * step 4 shows step 5 with the timeout hints, and its Retry returns to step 2. A camera answer
 * carrying error 10005 shows the "already exists" text, and its Cancel returns to the list. The
 * answer reaches step 5 whether it arrives while step 3 is in front or after step 3 has already
 * moved on. The Choreographer is paused so that only explicit looper time drives the screens.
 */
package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.services.QrcodeHttpService;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;
import com.zentarix.stubs.WifiCameraStandIn;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowChoreographer;

/** Step 4's time-out and the camera's own error, each shown by step 5 with Retry and Cancel. */
@RunWith(RobolectricTestRunner.class)
public class WizardResultTest {

    private ApiStubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        // Frames (the lamp's endless blinking) advance only with the clock, one per 16 ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // Each test builds its screens directly, so the session is placed on the application here.
        ZentaRixApplication.setSession(WizardHost.signIn(WizardHost.OWNER, "owner-pass"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Retry and Cancel sit in the action bar's custom view, not in the activity's content view.
     */
    private static View bar(final WizardStep5Controller step5, final int id) {
        return step5.getSupportActionBar().getCustomView().findViewById(id);
    }

    @Test
    public void noCameraInTwoMinutesShowsTheTimeoutHints() throws Exception {
        final Intent intent = new Intent(ZentaRixApplication.getAppContext(), WizardStep4Controller.class)
                .putExtra("serverName", "Porch").putExtra("ip", "10.0.0.7").putExtra("status", 1).putExtra("reqError", 0);
        final WizardStep4Controller step4 = Robolectric.buildActivity(WizardStep4Controller.class, intent).setup().get();
        // Lets step 4's background work start, then advances the main looper 119 s: just short of
        // two minutes, so nothing has started yet.
        TestHost.settle(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(119));
        assertEquals(null, shadowOf(step4).getNextStartedActivity());
        // Two more seconds pass the two-minute mark, and step 4 then starts step 5 with reqError
        // 90003.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        final Intent result = WizardHost.next(step4, WizardStep5Controller.class);
        assertEquals(90003, result.getIntExtra("reqError", 0));
        final WizardStep5Controller step5 = Robolectric.buildActivity(WizardStep5Controller.class, result).setup().get();
        assertEquals(View.VISIBLE, step5.findViewById(R.id.loutTimeout).getVisibility());
        // Retry sends the user back to step 2.
        bar(step5, R.id.btnRetry).performClick();
        WizardHost.next(step5, WizardStep2Controller.class);
    }

    /** Step 3 for the camera "Porch", with the local HTTP server bound. */
    private static ActivityController<WizardStep3Controller> step3() throws Exception {
        // The extras stand in for what step 2 would pass on: the Wi-Fi name, an empty password and
        // the camera name.
        final Intent intent = new Intent(ZentaRixApplication.getAppContext(), WizardStep3Controller.class)
                .putExtra("wifiName", "HomeNet").putExtra("wifiPass", "").putExtra("cameraName", "Porch");
        final ActivityController<WizardStep3Controller> step3c = Robolectric.buildActivity(WizardStep3Controller.class, intent).setup();
        // hostBinds lets the bound service instance answer step 3's bind and runs any other
        // started services; idle then delivers the resulting callbacks.
        WizardHost.hostBinds();
        shadowOf(Looper.getMainLooper()).idle();
        return step3c;
    }

    /** The camera calls the phone back with this error. */
    private void cameraAnswers(final int error) throws Exception {
        // The port comes from the property that freeWizardPort set, so this can only be called
        // after it; the payload is an empty JSON array.
        new WifiCameraStandIn(server, "10.0.0.7").setUp("[]", "http://127.0.0.1:" + System.getProperty("zentarix.wizardPort") + "/", error);
    }

    @Test
    public void theCamerasErrorReachesStep5ByItsCode() throws Exception {
        // The port must be chosen before the service is created, because the service reads it from
        // the property.
        WizardHost.freeWizardPort();
        final ServiceController<QrcodeHttpService> qr = WizardHost.bindableQrService();
        // finally destroys the service and clears the property even when an assertion fails, so
        // the next test gets a fresh port.
        try {
            final ActivityController<WizardStep3Controller> step3c = step3();
            final WizardStep3Controller step3 = step3c.get();
            cameraAnswers(10005);
            // The camera's answer alone makes step 3 move on to step 4.
            final Intent toStep4 = WizardHost.next(step3, WizardStep4Controller.class);
            step3c.pause().stop().destroy();
            final WizardStep4Controller step4 = Robolectric.buildActivity(WizardStep4Controller.class, toStep4).setup().get();
            final Intent result = WizardHost.next(step4, WizardStep5Controller.class);
            final WizardStep5Controller step5 = Robolectric.buildActivity(WizardStep5Controller.class, result).setup().get();
            // Error 10005 is shown as the "already exists" text filled with the camera name.
            assertEquals(String.format(step5.getString(R.string.vSetup5_txtAlreadyExists), "Porch"),
                    ((TextView) step5.findViewById(R.id.txtError)).getText().toString());
            // A camera error hides the timeout hints.
            assertEquals(View.GONE, step5.findViewById(R.id.loutTimeout).getVisibility());
            bar(step5, R.id.btnCancel).performClick();
            WizardHost.next(step5, CamerasListController.class);
            // No second step 5 from a time-out left behind.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
            // 121 s of looper time is past step 4's two-minute limit, so a pending timeout would
            // have started an activity by now.
            assertEquals(null, shadowOf(step4).getNextStartedActivity());
        } finally {
            qr.destroy();
            System.clearProperty("zentarix.wizardPort");
        }
    }

    @Test
    public void anErrorAnsweredWhileMovingOnToStep4ReachesStep5ByItsCode() throws Exception {
        WizardHost.freeWizardPort();
        final ServiceController<QrcodeHttpService> qr = WizardHost.bindableQrService();
        try {
            final ActivityController<WizardStep3Controller> step3c = step3();
            // Next before any answer; the camera answers while step 3 is left.
            step3c.get().onOptionsItemSelected(new RoboMenuItem(R.id.action_next));
            final Intent toStep4 = WizardHost.next(step3c.get(), WizardStep4Controller.class);
            step3c.pause().stop();
            // The answer now arrives while step 3 is stopped and step 4 is not yet built; step 4
            // must still pass its error code to step 5.
            cameraAnswers(10005);
            final WizardStep4Controller step4 = Robolectric.buildActivity(WizardStep4Controller.class, toStep4).setup().get();
            assertEquals(10005, WizardHost.next(step4, WizardStep5Controller.class).getIntExtra("reqError", 0));
        } finally {
            qr.destroy();
            System.clearProperty("zentarix.wizardPort");
        }
    }
}
