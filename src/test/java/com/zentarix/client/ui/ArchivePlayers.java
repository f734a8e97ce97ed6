package com.zentarix.client.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.Intent;
import android.os.Bundle;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.model.VideoServer;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Observable;
import java.util.Observer;

/** Signs in through the app's services and opens the player on a camera as the cameras list does. */
final class ArchivePlayers {
    static final String BABY = "demo-baby";

    private ArchivePlayers() {
    }

    /** Dispatches a request as the app does and returns its result bundle. */
    static Bundle request(ServiceType type, Bundle params) throws Exception {
        final ServiceManager manager = ServiceManager.getInstance();
        final Long id = manager.newRequestId();
        final Object[] done = new Object[1];
        manager.dispatchRequest(id, type, params, new Observer() {
            @Override
            public void update(Observable o, Object arg) {
                done[0] = arg;
            }
        });
        assertTrue(TestHost.until(() -> done[0] != null, 30000));
        return manager.takeResult(id);
    }

    static String signIn() throws Exception {
        Bundle b = new Bundle();
        b.putString("login", "demo.user@demo.example");
        b.putString("password", "DEMO_ACCOUNT_PASSWORD");
        b.putString("clientType", "android");
        b.putString("clientVersion", "1.0");
        return ((SessionInfo) request(ServiceType.SERVICE_REQUEST_LOGIN, b).getParcelable("reqResult")).getSessionId();
    }

    /** The player's intent for the baby camera, with the roster's server and camera. */
    static Intent playerIntent(String sessionId) throws Exception {
        return playerIntent(sessionId, BABY);
    }

    /** The player's intent for camera 1 of a server, with the roster's server and camera. */
    static Intent playerIntent(String sessionId, String serverId) throws Exception {
        Bundle b = new Bundle();
        b.putString("sessionId", sessionId);
        ObjectsRoster roster = request(ServiceType.SERVICE_CAMERAS_LIST, b).getParcelable("reqResult");
        for (int i = 0; i < roster.size(); i++) {
            VideoServer server = (VideoServer) roster.get(i);
            if (server.getServerId().equals(serverId)) {
                return new Intent(ZentaRixApplication.getAppContext(), PlayerController.class)
                        .putExtra("sessionId", sessionId).putExtra("server", server)
                        .putExtra("camera", server.getCameraById(1));
            }
        }
        throw new AssertionError("no " + serverId);
    }

    static ActivityController<PlayerController> open(Intent intent) throws Exception {
        ActivityController<PlayerController> player = Robolectric.buildActivity(PlayerController.class, intent).setup();
        TestHost.settle(300);
        return player;
    }

    /** The next activity of a type started for a result (others, such as tips, are passed over). */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(from).getNextStartedActivityForResult();
        } while (started != null && !type.getName().equals(started.intent.getComponent().getClassName()));
        assertTrue(started != null);
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /** Runs the progress screen an activity started and hands its result back. */
    static void progress(Activity from) throws Exception {
        final ProgressController p = next(from, ProgressController.class);
        assertTrue(TestHost.until(p::isFinishing, 30000));
        returnResult(p, from);
    }

    static void returnResult(Activity child, Activity parent) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
