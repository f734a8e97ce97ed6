package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.services.QrcodeHttpService;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;
import com.zentarix.stubs.WifiCameraStandIn;

import java.time.Duration;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

/** From the list, the QR path: steps 1-4, the camera's call back, the new camera opened. */
@RunWith(RobolectricTestRunner.class)
public class WizardQrPathTest {

    private ApiStubServer server;
    private ServiceController<QrcodeHttpService> qr;
    private int port;
    private ActivityController<CamerasListController> list;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        // Frames (the lamp's endless blinking) advance only with the clock, one per 16 ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        // freeWizardPort both picks the port and publishes it in the property the service reads,
        // so it has to run before bindableQrService creates the service.
        port = WizardHost.freeWizardPort();
        // HomeNet becomes the Wi-Fi name that step 2 shows and that the QR code carries.
        WizardHost.wifi("HomeNet");
        qr = WizardHost.bindableQrService();
    }

    @After
    public void tearDown() {
        // Only the first test assigns list, so it is null after the second.
        if (list != null) {
            list.pause().stop().destroy();
        }
        qr.destroy();
        server.stop();
        System.clearProperty("zentarix.wizardPort");
    }

    /**
     * Reads back the payload of the code on screen. The drawable is cast to a BitmapDrawable, its
     * pixels are copied row by row into ARGB ints (stride = width), and WifiCameraStandIn.readQr
     * decodes them.
     */
    static String payload(final ImageView image) throws Exception {
        final Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        final int[] argb = new int[b.getWidth() * b.getHeight()];
        b.getPixels(argb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return WifiCameraStandIn.readQr(argb, b.getWidth(), b.getHeight());
    }

    @Test
    public void cameraReadsTheCodeRegistersAndOpens() throws Exception {
        final SessionInfo session = WizardHost.signIn(WizardHost.OWNER, "owner-pass");
        list = Robolectric.buildActivity(CamerasListController.class, new Intent(ZentaRixApplication.getAppContext(),
                CamerasListController.class).putExtra("login", WizardHost.OWNER).putExtra("session", session)).setup();
        list.get().startSetupWizard();
        final WizardCameraTypeController type = Robolectric.buildActivity(WizardCameraTypeController.class,
                WizardHost.next(list.get(), WizardCameraTypeController.class)).setup().get();
        type.findViewById(R.id.itemCamType1).performClick();
        final WizardStartController start = Robolectric.buildActivity(WizardStartController.class,
                WizardHost.next(type, WizardStartController.class)).setup().get();
        start.findViewById(R.id.btnStartWizard).performClick();
        final ActivityController<WizardStep1Controller> step1 = Robolectric.buildActivity(WizardStep1Controller.class,
                WizardHost.next(start, WizardStep1Controller.class)).setup();
        shadowOf(step1.get()).clickMenuItem(R.id.action_next);
        // Step 1 is done with (the task drops it when the new camera opens).
        step1.pause().stop().destroy();
        final WizardStep2Controller step2 = Robolectric.buildActivity(WizardStep2Controller.class,
                WizardHost.next(step1.get(), WizardStep2Controller.class)).setup().get();
        // Step 2 takes its Wi-Fi name from the network set up in setUp.
        assertEquals("HomeNet", ((android.widget.TextView) step2.findViewById(R.id.txtWifiName)).getText().toString());
        // The password contains quotes, so the JSON payload has to escape them; index 2 below must
        // give them back unchanged.
        WizardStep2Test.type(step2, R.id.edtPasswd, "wifi \"pass\"");
        WizardStep2Test.type(step2, R.id.edtCamera, "Porch");
        shadowOf(step2).clickMenuItem(R.id.action_next);
        final ActivityController<WizardStep3Controller> step3c = Robolectric.buildActivity(WizardStep3Controller.class,
                WizardHost.next(step2, WizardStep3Controller.class)).setup();
        final WizardStep3Controller step3 = step3c.get();

        // Tapping the code shows it full screen; the camera reads it there.
        step3.findViewById(R.id.imgQrCode).performClick();
        final WizardStep3QrCodeController full = Robolectric.buildActivity(WizardStep3QrCodeController.class,
                WizardHost.next(step3, WizardStep3QrCodeController.class)).setup().get();
        final String shown = payload((ImageView) full.findViewById(R.id.imgQrCode));
        final JSONArray fields = new JSONArray(shown);
        // The payload is a JSON array of six fields. Indices 1, 2 and 3 hold the Wi-Fi name, the
        // password and the camera name; the other fields are not checked here.
        assertEquals(6, fields.length());
        assertEquals("HomeNet", fields.getString(1));
        assertEquals("wifi \"pass\"", fields.getString(2));
        assertEquals("Porch", fields.getString(3));
        full.finish();

        assertEquals(200, new WifiCameraStandIn(server, "127.0.0.1").setUp(shown, "http://127.0.0.1:" + port + "/", 0));
        final Intent toStep4 = WizardHost.next(step3, WizardStep4Controller.class);
        // The camera name from step 2 reaches step 4 as serverName.
        assertEquals("Porch", toStep4.getStringExtra("serverName"));
        step3c.pause().stop().destroy();
        final WizardStep4Controller step4 = Robolectric.buildActivity(WizardStep4Controller.class, toStep4).setup().get();
        final Intent[] toList = new Intent[1];
        // Step 4 waits for the new camera. Each of up to six rounds lets background work settle
        // for 3000 ms and advances the main looper by 5 s, until step 4 starts the list.
        for (int i = 0; i < 6 && toList[0] == null; i++) {
            TestHost.settle(3000);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            final Intent next = shadowOf(step4).getNextStartedActivity();
            toList[0] = next != null && next.getComponent().getClassName().equals(CamerasListController.class.getName()) ? next : null;
        }
        assertNotNull(toList[0]);
        list.newIntent(toList[0]);
        final Intent player = WizardHost.next(list.get(), PlayerController.class);
        // Given step 4's intent, the list opens the player on the camera named Porch.
        assertEquals("Porch", ((VideoCamera) player.getParcelableExtra("camera")).getName());
    }

    @Test
    public void answerDuringTheFullScreenCodeOpensStep4Once() throws Exception {
        // Step 3 is built directly from its extras, so the session is placed on the application
        // instead of coming from the list.
        ZentaRixApplication.setSession(WizardHost.signIn(WizardHost.OWNER, "owner-pass"));
        final ActivityController<WizardStep3Controller> step3c = Robolectric.buildActivity(WizardStep3Controller.class,
                new Intent(ZentaRixApplication.getAppContext(), WizardStep3Controller.class).putExtra("wifiName", "HomeNet")
                        .putExtra("wifiPass", "").putExtra("cameraName", "Porch")).setup();
        final WizardStep3Controller step3 = step3c.get();
        step3.findViewById(R.id.imgQrCode).performClick();
        WizardHost.next(step3, WizardStep3QrCodeController.class);
        // Stopping step 3 while the full-screen code is open means the camera's answer arrives
        // while step 3 is not in front.
        step3c.pause().stop();
        new WifiCameraStandIn(server, "10.0.0.7").setUp(payload((ImageView) step3.findViewById(R.id.imgQrCode)),
                "http://127.0.0.1:" + port + "/", 0);
        // After step 3 resumes, it must open step 4 once.
        step3c.restart().resume();
        WizardHost.next(step3, WizardStep4Controller.class);
        WizardHost.hostBinds();
        shadowOf(Looper.getMainLooper()).idle();
        // Extra binds and looper work after step 4 must not start a second screen.
        assertEquals(null, shadowOf(step3).getNextStartedActivity());
    }
}
