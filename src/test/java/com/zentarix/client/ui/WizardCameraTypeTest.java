/*
 * Drives the add-camera flow from the camera list through the camera-type screen and checks the
 * "other" choice. That choice hands the list's roster to the video-server wait screen. The wait
 * screen goes back to the list with updateRoster once the stub API server gains a new server for
 * the owner. setUp signs in, opens the list and waits for the known server office-1, so each test
 * starts from a loaded roster. addCamera is the shared way into the type screen.
 */
package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.client.model.SessionInfo;
import com.zentarix.client.model.VideoServer;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Add camera from the list: the camera type; the "other" path waits for a video server of one's own. */
@RunWith(RobolectricTestRunner.class)
public class WizardCameraTypeTest {

    private ApiStubServer server;
    private ActivityController<CamerasListController> list;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        final SessionInfo session = WizardHost.signIn(WizardHost.OWNER, "owner-pass");
        final Intent intent = new Intent(ZentaRixApplication.getAppContext(), CamerasListController.class)
                .putExtra("login", WizardHost.OWNER).putExtra("session", session);
        list = Robolectric.buildActivity(CamerasListController.class, intent).setup();
        // The roster loads in the background; waiting up to 10000 ms for office-1 makes the later
        // size comparison meaningful.
        assertTrue(TestHost.until(() -> ZentaRixApplication.findServerById("office-1", list.get().roster) != null, 10000));
    }

    @After
    public void tearDown() {
        // Teardown runs in the reverse order of setUp: the list is closed first, then the stub
        // server is stopped.
        list.pause().stop().destroy();
        server.stop();
    }

    private WizardCameraTypeController addCamera() throws Exception {
        // startSetupWizard only records the start of the type screen. WizardHost.next finds that
        // intent, and the test builds the activity from it by hand.
        list.get().startSetupWizard();
        final Intent type = WizardHost.next(list.get(), WizardCameraTypeController.class);
        return Robolectric.buildActivity(WizardCameraTypeController.class, type).setup().get();
    }

    @Test
    public void otherCamerasWaitForANewVideoServer() throws Exception {
        final WizardCameraTypeController type = addCamera();
        type.findViewById(R.id.itemCamTypeOther).performClick();
        final Intent wait = WizardHost.next(type, WizardZentarixServerController.class);
        // The wait screen receives the roster as a parcelable extra; equal sizes show that it gets
        // the whole roster as it was at the tap.
        final ObjectsRoster before = wait.getParcelableExtra("roster");
        assertEquals(list.get().roster.size(), before.size());
        final WizardZentarixServerController server1 = Robolectric.buildActivity(WizardZentarixServerController.class, wait).setup().get();
        // The server is added only after the wait screen is up, so the test checks that the screen
        // notices a new server rather than one that was already there.
        final String cottage = server.addServer(WizardHost.OWNER, "Cottage");
        final Intent[] back = new Intent[1];
        // Polls for up to 25000 ms for an intent back to the list. Started activities of other
        // classes are passed over, and a match stays in back[0] across polls.
        assertTrue(TestHost.until(() -> {
            final Intent i = org.robolectric.Shadows.shadowOf(server1).getNextStartedActivity();
            back[0] = i != null && i.getComponent().getClassName().equals(CamerasListController.class.getName()) ? i : back[0];
            return back[0] != null;
        }, 25000));
        assertTrue(back[0].getBooleanExtra("updateRoster", false));
        // The intent goes to the existing list as a new intent; the list must then reload and show
        // the new server.
        list.newIntent(back[0]);
        assertTrue(TestHost.until(() -> ZentaRixApplication.findServerById(cottage, list.get().roster) != null, 10000));
    }
}
