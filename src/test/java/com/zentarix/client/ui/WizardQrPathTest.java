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

/** The QR path: start, steps 1-4, the camera's call back, the new camera opened from the list. */
@RunWith(RobolectricTestRunner.class)
public class WizardQrPathTest {

    private ApiStubServer server;
    private ServiceController<QrcodeHttpService> qr;
    private int port;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        // Frames (the lamp's endless blinking) advance only with the clock, one per 16 ms.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        port = WizardHost.freeWizardPort();
        WizardHost.wifi("HomeNet");
        qr = WizardHost.bindableQrService();
    }

    @After
    public void tearDown() {
        qr.destroy();
        server.stop();
        System.clearProperty("zentarix.wizardPort");
    }

    static String payload(final ImageView image) throws Exception {
        final Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
        final int[] argb = new int[b.getWidth() * b.getHeight()];
        b.getPixels(argb, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return WifiCameraStandIn.readQr(argb, b.getWidth(), b.getHeight());
    }

    @Test
    public void cameraReadsTheCodeRegistersAndOpens() throws Exception {
        ZentaRixApplication.setSession(WizardHost.signIn(WizardHost.OWNER, "owner-pass"));
        final WizardStartController start = Robolectric.buildActivity(WizardStartController.class).setup().get();
        start.findViewById(R.id.btnStartWizard).performClick();
        final ActivityController<WizardStep1Controller> step1 = Robolectric.buildActivity(WizardStep1Controller.class,
                WizardHost.next(start, WizardStep1Controller.class)).setup();
        shadowOf(step1.get()).clickMenuItem(R.id.action_next);
        // Step 1 is done with (the task drops it when the new camera opens).
        step1.pause().stop().destroy();
        final WizardStep2Controller step2 = Robolectric.buildActivity(WizardStep2Controller.class,
                WizardHost.next(step1.get(), WizardStep2Controller.class)).setup().get();
        assertEquals("HomeNet", ((android.widget.TextView) step2.findViewById(R.id.txtWifiName)).getText().toString());
        WizardStep2Test.type(step2, R.id.edtPasswd, "wifi \"pass\"");
        WizardStep2Test.type(step2, R.id.edtCamera, "Porch");
        shadowOf(step2).clickMenuItem(R.id.action_next);
        final ActivityController<WizardStep3Controller> step3c = Robolectric.buildActivity(WizardStep3Controller.class,
                WizardHost.next(step2, WizardStep3Controller.class)).setup();
        final WizardStep3Controller step3 = step3c.get();

        final ImageView code = (ImageView) step3.findViewById(R.id.imgQrCode);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertNotNull(code.getDrawable());
        final String shown = payload(code);
        final JSONArray fields = new JSONArray(shown);
        assertEquals(6, fields.length());
        assertEquals("HomeNet", fields.getString(1));
        assertEquals("wifi \"pass\"", fields.getString(2));
        assertEquals("Porch", fields.getString(3));

        // Tapping the code shows it full screen, with the same payload.
        code.performClick();
        final WizardStep3QrCodeController full = Robolectric.buildActivity(WizardStep3QrCodeController.class,
                WizardHost.next(step3, WizardStep3QrCodeController.class)).setup().get();
        assertEquals(shown, payload((ImageView) full.findViewById(R.id.imgQrCode)));
        full.finish();

        assertEquals(200, new WifiCameraStandIn(server, "127.0.0.1").setUp(shown, "http://127.0.0.1:" + port + "/", 0));
        final Intent toStep4 = WizardHost.next(step3, WizardStep4Controller.class);
        assertEquals("Porch", toStep4.getStringExtra("serverName"));
        step3c.pause().stop().destroy();
        final WizardStep4Controller step4 = Robolectric.buildActivity(WizardStep4Controller.class, toStep4).setup().get();
        final Intent[] list = new Intent[1];
        for (int i = 0; i < 5 && list[0] == null; i++) {
            TestHost.settle(500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            final Intent next = shadowOf(step4).getNextStartedActivity();
            list[0] = next != null && next.getComponent().getClassName().equals(CamerasListController.class.getName()) ? next : null;
        }
        assertNotNull(list[0]);
        assertEquals(1, list[0].getIntExtra("cid", 0));
        assertEquals("Porch", ZentaRixApplication.findServerById(list[0].getStringExtra("sid"),
                ZentaRixApplication.getRoster()).getName());
    }
}
