/*
 * Drives the player screen's extra popups under Robolectric against a local API server that
 * TestHost starts before each test and stops after it. Each test signs in, opens a player for that
 * session, clicks a player button and picks up the popup the player started through
 * ArchivePlayers.next. It then acts on that popup and checks its views. It also checks the
 * camera's state, which plugin reads back by asking the app's own service for the current lullaby
 * or IR LED settings. The air-sensor test instead advances the main looper clock and looks at the
 * services the application started.
 */
package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentarix.client.TestHost;
import com.zentarix.client.model.IrLedSettings;
import com.zentarix.client.model.LullabyState;
import com.zentarix.client.services.ServiceType;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Push-to-talk, lullaby, quick camera settings and air sensors, opened from the running player. */
@RunWith(RobolectricTestRunner.class)
public class PlayerExtrasTest {
    /**
     * Created fresh in setUp and stopped in tearDown; the failed-talk test stops it early so
     * sending fails, and tearDown still calls stop afterwards.
     */
    private ApiStubServer server;
    /**
     * The session from ArchivePlayers.signIn, reused both to open the player and in every plugin
     * request.
     */
    private String sessionId;
    private PlayerController player;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        sessionId = ArchivePlayers.signIn();
        // get() returns the player activity built from the intent; signIn must run first because
        // the intent carries the session id.
        player = ArchivePlayers.open(ArchivePlayers.playerIntent(sessionId)).get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The camera's plugin state, read back through the app's own service. */
    private Object plugin(ServiceType type) throws Exception {
        Bundle b = new Bundle();
        b.putString("sessionId", sessionId);
        b.putString("server", ArchivePlayers.BABY);
        // Every plugin read asks for camera 1 on the BABY server, so all tests check the same
        // camera.
        b.putInt("camera", 1);
        // The service answers with a Bundle whose reqResult parcelable is the state object;
        // callers cast it to the type that matches the ServiceType they asked for, such as
        // LullabyState for SERVICE_GET_LULLABY.
        return ArchivePlayers.request(type, b).getParcelable("reqResult");
    }

    @Test
    public void pushToTalkRecordsTheMicrophoneAndPostsThePcmToTheCamera() throws Exception {
        player.findViewById(R.id.btnPushToTalk).performClick();
        final PushToTalkController talk = ArchivePlayers.next(player, PushToTalkController.class);
        // Clicking btnStart starts recording at once, so the action text shows the recording label
        // before anything is sent.
        talk.findViewById(R.id.btnStart).performClick();
        assertEquals(talk.getString(R.string.vPushToTalk_txtActionRecording), talk.actionText.getText().toString());

        // Polls through TestHost.until for up to 30000 ms until the controller finishes itself
        // after the talk is sent.
        assertTrue(TestHost.until(talk::isFinishing, 30000));
        // Worked numbers for the byte count checked next: 480000 / 512 = 937.5, so the 938th read
        // is the one that passes the limit, and 938 × 512 = 480256 bytes reach the camera.
        assertEquals(talk.getString(R.string.vPushToTalk_txtHintSend), talk.hintText.getText().toString());
        // 512-byte reads until more than 480000 bytes are held, at 8000 Hz 16-bit mono.
        assertEquals(480256, server.getLastTalkBytes());
    }

    @Test
    public void aTalkThatCannotBeSentShowsTheSendingErrorAndCanBeRetried() throws Exception {
        player.findViewById(R.id.btnPushToTalk).performClick();
        final PushToTalkController talk = ArchivePlayers.next(player, PushToTalkController.class);
        // Stopping the server before the start click lets recording run but makes the post fail,
        // which is what produces the sending-error hint.
        server.stop();
        talk.findViewById(R.id.btnStart).performClick();
        assertTrue(TestHost.until(() -> talk.getString(R.string.vPushToTalk_txtHintErrorSending)
                .equals(talk.hintText.getText().toString()), 30000));
        // After the failure the start button is visible again and the activity stays open, which
        // is what allows a retry.
        assertEquals(View.VISIBLE, talk.startButton.getVisibility());
        assertFalse(talk.isFinishing());
    }

    @Test
    public void lullabySongVolumeAndStopRoundTripWithTheCamera() throws Exception {
        player.findViewById(R.id.btnLullaby).performClick();
        // The player first starts a progress screen, so progress must complete it before next can
        // find the popup.
        ArchivePlayers.progress(player);
        final PopupLullabyController popup = ArchivePlayers.next(player, PopupLullabyController.class);

        popup.findViewById(R.id.lullaby2).performClick();
        // The song title is polled rather than read at once because it does not change in the same
        // step as the click.
        assertTrue(TestHost.until(() -> "Quiet river".equals(popup.songTitleText.getText().toString()), 30000));
        // The volume slider is a view group whose first child is the SeekBar, so the test drives
        // the bar directly.
        SeekBar seek = (SeekBar) ((android.view.ViewGroup) popup.volumeSlider).getChildAt(0);
        seek.setProgress(80);
        // The percent label follows setProgress at once, before any touch has ended.
        assertEquals("80%", ((TextView) popup.findViewById(R.id.txtVolumeLevel)).getText().toString());
        // setProgress alone does not end a touch, so the listener's onStopTrackingTouch is called
        // by hand, which acts as lifting the finger and is what the test expects to send the
        // volume.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        // Gives the request 500 ms before the state is read back from the camera.
        TestHost.settle(500);
        LullabyState state = (LullabyState) plugin(ServiceType.SERVICE_GET_LULLABY);
        assertTrue(state.isEnabled());
        // Song 2 and volume 80 match the lullaby2 button and the slider position set above.
        assertEquals(2, state.getSong());
        assertEquals(80, state.getVolume());

        // Tapping the song that is already playing turns the lullaby off instead of starting it
        // again.
        popup.findViewById(R.id.lullaby2).performClick();
        TestHost.settle(500);
        assertFalse(((LullabyState) plugin(ServiceType.SERVICE_GET_LULLABY)).isEnabled());
        popup.findViewById(R.id.btnDone).performClick();
        // Done closes the popup with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(popup).getResultCode());
    }

    @Test
    public void quickSettingsPushTheIrLedModeAndReturnTheVideoQuality() throws Exception {
        player.findViewById(R.id.btnTopSettings).performClick();
        ArchivePlayers.progress(player);
        PopupCameraSettingsController popup = ArchivePlayers.next(player, PopupCameraSettingsController.class);
        // loutIrLedButton expands the IR LED section, which has to be visible before its radio
        // group is used.
        popup.findViewById(R.id.loutIrLedButton).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.loutIrLed).getVisibility());
        ((RadioGroup) popup.findViewById(R.id.radioGroupIrLedState)).check(R.id.radioIrLedState2);
        // Done pushes the chosen IR LED mode to the camera through a progress screen, which
        // progress then runs to completion.
        popup.findViewById(R.id.btnDone).performClick();
        ArchivePlayers.progress(popup);
        assertTrue(popup.isFinishing());
        // The second IR LED radio is stored on the camera as level 1.
        assertEquals(1, ((IrLedSettings) plugin(ServiceType.SERVICE_GET_IR_LED_SETTINGS)).getLevel());
        // Hands the popup's result to the player so the next opening starts from the player's
        // updated state.
        ArchivePlayers.returnResult(popup, player);

        player.findViewById(R.id.btnTopSettings).performClick();
        ArchivePlayers.progress(player);
        popup = ArchivePlayers.next(player, PopupCameraSettingsController.class);
        // The popup names the player's level (Auto at first) and returns the level it names.
        Spinner quality = (Spinner) player.findViewById(R.id.spQuality);
        // The popup's quality label is the player's current spinner item followed by one space.
        assertEquals(quality.getSelectedItem() + " ", ((TextView) popup.findViewById(R.id.txtVideoQualitySetting)).getText().toString());
        popup.findViewById(R.id.loutVideoQualityButton).performClick();
        assertEquals(View.VISIBLE, popup.findViewById(R.id.loutVideoQuality).getVisibility());
        ((RadioGroup) popup.findViewById(R.id.radioGroupVideoQualityState)).check(R.id.radioVideoQualityState3);
        popup.findViewById(R.id.btnDone).performClick();
        // Unlike the IR LED change, a video quality change finishes the popup without a progress
        // screen, so no progress call is made here.
        assertTrue(popup.isFinishing());
        ArchivePlayers.returnResult(popup, player);
        // The third quality radio is saved as 2 under quality in the player preferences; the
        // default of -1 makes a missing value fail the check.
        assertEquals(2, RuntimeEnvironment.getApplication().getSharedPreferences("player", Context.MODE_PRIVATE)
                .getInt("quality", -1));
        // After the result is returned, the player's spinner shows the chosen radio's text,
        // compared after trimming whitespace.
        assertEquals(quality.getSelectedItem().toString(),
                ((TextView) popup.findViewById(R.id.radioVideoQualityState3)).getText().toString().trim());
    }

    @Test
    public void airSensorsAreShownShortlyAfterStartAndAskedForAgainEveryMinute() throws Exception {
        // Advancing the main looper 600 ms fires the first air-sensor request, and the readings
        // are then polled until the humidity arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(TestHost.until(() -> player.humidityText.getText().toString().equals("41%"), 30000));
        // Only the start of the temperature text is checked, so whatever follows 22 does not
        // matter.
        assertTrue(player.temperatureText.getText().toString().startsWith("22"));

        // Another 60 seconds of looper time is needed to trigger the repeated request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        boolean asked = false;
        // Drains every service start the application recorded and flags whether any carried the
        // air-sensor action; the queue may hold other starts as well, so any match counts rather
        // than only the latest.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            asked |= ServiceType.SERVICE_GET_AIR_SENSORS.getFullName().equals(i.getAction());
        }
        assertTrue(asked);
    }
}
