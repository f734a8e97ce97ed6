/*
 * Checks the phone's HTTP service that a camera calls after reading the setup code. Wrong methods
 * get 404, and missing or non-numeric parameters get 400, without making the service ready. A
 * well-formed GET makes it ready, keeps the ip and error, and broadcasts them as a camera-status
 * intent. The port reaches the service through the zentarix.wizardPort system property, so setUp
 * sets it before create() and tearDown clears it.
 */
package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zentarix.client.services.QrcodeHttpService;
import com.zentarix.client.services.gcm.Broadcaster;
import com.zentarix.stubs.WifiCameraStandIn;

import java.net.ServerSocket;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The phone's local HTTP server that the camera calls back. */
@RunWith(RobolectricTestRunner.class)
public class WizardHttpServerTest {

    private ServiceController<QrcodeHttpService> service;
    private String url;

    @Before
    public void setUp() throws Exception {
        // Binding port 0 makes the OS pick a free port; the socket is closed again so that the
        // service can bind that same port.
        final ServerSocket socket = new ServerSocket(0);
        final int port = socket.getLocalPort();
        socket.close();
        System.setProperty("zentarix.wizardPort", String.valueOf(port));
        url = "http://127.0.0.1:" + port + "/";
        service = Robolectric.buildService(QrcodeHttpService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        System.clearProperty("zentarix.wizardPort");
    }

    @Test
    public void refusesBadCallsAndKeepsTheCamerasAnswer() throws Exception {
        // POST is refused with 404 even though its query is well formed.
        assertEquals(404, WifiCameraStandIn.call(url + "?status=1&ip=10.0.0.7", "POST"));
        // The ip parameter is required: without it the answer is 400.
        assertEquals(400, WifiCameraStandIn.call(url + "?status=1", "GET"));
        // status must be an integer, so "one" gives 400.
        assertEquals(400, WifiCameraStandIn.call(url + "?status=one&ip=10.0.0.7", "GET"));
        // None of the refused calls leaves state behind.
        assertFalse(service.get().isReady());

        // status 0 together with error 10005 is still a valid call and gets 200; the error is
        // kept, not refused.
        assertEquals(200, WifiCameraStandIn.call(url + "?status=0&ip=10.0.0.7&error=10005", "GET"));
        final QrcodeHttpService qr = service.get();
        assertTrue(qr.isReady());
        assertEquals("10.0.0.7", qr.getIp());
        assertEquals(10005, qr.getReqError());
        // Robolectric records every broadcast, and the camera-status intent is expected to be the
        // last one sent.
        final List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        final Intent last = sent.get(sent.size() - 1);
        assertEquals(Broadcaster.cameraStatusAction, last.getAction());
        assertEquals("10.0.0.7", last.getStringExtra("ip"));
        assertEquals(0, last.getIntExtra("status", -1));
        assertEquals(10005, last.getIntExtra("reqError", -1));
    }
}
