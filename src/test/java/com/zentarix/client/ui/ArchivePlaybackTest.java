/*
 * Drives the player activity under Robolectric against the local API server and checks its archive
 * behaviour. The scenarios are: choosing a day through a calendar result, tapping and dragging the
 * timeline, opening at a given time and moving on to the next record and then to live, archive
 * speed on two kinds of server, and the collapsed timeline when the camera's archive is not paid.
 * Each test gets a freshly started server and a new sign-in, and the server is stopped afterwards.
 * Which stream the player opened is read back from the server's last recorded stream request,
 * whose startTime value is parsed in seconds.
 */
package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.zentarix.client.TestHost;
import com.zentarix.client.util.DateFormats;
import com.zentarix.client.widget.Timeline;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The player's archive: a day's records on the timeline, archive playback and back to live. */
@RunWith(RobolectricTestRunner.class)
public class ArchivePlaybackTest {
    /**
     * Started again for every test in setUp and stopped in tearDown, so paid marks and recorded
     * streams never carry from one test to the next.
     */
    private ApiStubServer server;
    /**
     * Obtained through the app's own login service before each test; every player intent built
     * here carries it.
     */
    private String sessionId;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        sessionId = ArchivePlayers.signIn();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** The start time (s) of the last stream opened on the stand-in at the given path, or -1. */
    private long streamStart(String path) {
        // The server keeps only the most recent stream request, so this helper and streaming() can
        // only ever see the latest open.
        String last = server.getLastStream();
        // The space after the path makes the prefix an exact path match, so a request on
        // "/flv/live" is not taken for one on a longer path that starts the same way; -1 then
        // means "not on this path yet".
        if (last == null || !last.startsWith(path + " ")) {
            return -1;
        }
        // A matching request that has no startTime yields 0, which streaming() still counts as
        // open because it tests for >= 0; "startTime=3600" yields 3600.
        Matcher m = Pattern.compile("startTime=(\\d+)").matcher(last);
        return m.find() ? Long.parseLong(m.group(1)) : 0;
    }

    private boolean streaming(final String path) throws Exception {
        // Waits through TestHost.until, with a 30000 limit, for any stream on this path; the
        // boolean lets callers assert on a timeout.
        return TestHost.until(() -> streamStart(path) >= 0, 30000);
    }

    @Test
    public void theChosenDaysRecordsReachTheTimelineAndATapPlaysThatRecord() throws Exception {
        // Marking camera 1 of the baby server as paid is what lets the archive load at all; the
        // last test shows the unpaid case.
        server.markPaid(ArchivePlayers.BABY, 1);
        // The helper signs the intent with the roster's server and camera, so the player opens
        // exactly as it would from the cameras list.
        final PlayerController player = ArchivePlayers.open(ArchivePlayers.playerIntent(sessionId)).get();
        player.findViewById(R.id.btnChooseDay).performClick();
        // The calendar is never run here: the test takes the intent the player started for a
        // result and answers it itself below.
        Intent calendar = shadowOf(player).getNextStartedActivityForResult().intent;
        // The calendar returns the chosen day's start.
        long yesterday = DateFormats.startOfDay(System.currentTimeMillis() - 86400000L);
        // 86400000 ms is one day, so the returned timestamp is the start of the day before today,
        // as the calendar would return it.
        shadowOf(player).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("timestamp", yesterday));
        // A hidden archive loader is the sign that the chosen day's records have arrived on the
        // timeline.
        TestHost.until(() -> player.findViewById(R.id.loutArchLoader).getVisibility() == View.GONE, 30000);
        assertTrue(DateFormats.isSameDay(yesterday, player.timeline.getCurrentDayMillis()));

        // A tap a quarter into the day plays the first record from there on.
        Timeline timeline = player.timeline;
        // A tap is a down and an up at the same x, 50 ms apart, with no move in between, so the
        // timeline reads it as a tap rather than a drag.
        long t = SystemClock.uptimeMillis();
        float x = timeline.getWidth() / 4f;
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 10, 0));
        assertTrue(streaming("/flv/archive"));
        // The stream's startTime is in seconds; multiplying by 1000 gives milliseconds for the day
        // comparison.
        long start = streamStart("/flv/archive") * 1000L;
        assertTrue(DateFormats.isSameDay(yesterday, start));
        assertEquals(PlayerMode.MODE_ARCHIVE, player.mode);

        // Dragging the day past the left edge turns to the day before and loads its records.
        t = SystemClock.uptimeMillis();
        // The drag starts at x=10 and moves right by 10 px every 20 ms, reaching x=110, so the day
        // is pulled 100 px to the right.
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int i = 1; i <= 10; i++) {
            timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 10 + i * 10, 10, 0));
        }
        timeline.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 110, 10, 0));
        // The day changes as soon as the drag ends; only the record load for the new day is waited
        // for on the next line.
        assertTrue(DateFormats.isSameDay(yesterday - 86400000L, timeline.getCurrentDayMillis()));
        assertTrue(TestHost.until(() -> player.findViewById(R.id.loutArchLoader).getVisibility() == View.GONE, 30000));
    }

    @Test
    public void openingAtAnEventsTimePlaysTheArchiveThenTheNextRecordThenLive() throws Exception {
        // Without the paid mark the player would go to live instead of the archive.
        server.markPaid(ArchivePlayers.BABY, 1);
        // Inside the stand-in's third-last record (records start every 2 h and last 20 min).
        long time = System.currentTimeMillis() - 3 * 7200000L + 60000L;
        // The "time" extra makes the player open in the archive at that instant rather than live.
        final PlayerController player = ArchivePlayers.open(ArchivePlayers.playerIntent(sessionId).putExtra("time", time)).get();
        assertTrue(streaming("/flv/archive"));
        // The player opens at the requested second: time / 1000 drops the milliseconds, as the
        // stream's startTime does.
        assertEquals(time / 1000L, streamStart("/flv/archive"));

        // The renderer reports the record's end: the next record plays from its start.
        player.onCompletion(player.mediaPlayer);
        TestHost.until(() -> streamStart("/flv/archive") > time / 1000L, 30000);
        long next = streamStart("/flv/archive");
        // The next start must come after the opening time and within 7200 s, one record interval,
        // which is the record that follows.
        assertTrue(next > time / 1000L && next <= time / 1000L + 7200L);

        player.findViewById(R.id.btnLive).performClick();
        assertTrue(streaming("/flv/live"));
        assertEquals(PlayerMode.MODE_LIVE, player.mode);
    }

    @Test
    public void archiveSpeedGoesToTheStreamWhereTheServerPlaysItAndIsRefusedWhereNot() throws Exception {
        // The NVR server's camera is paid here; on this server the stream is expected to carry the
        // speed.
        server.markPaid("demo-nvr", 1);
        // 3 * 3600000 + 60000 puts the opening time 2 h 59 min back.
        long time = System.currentTimeMillis() - 3 * 3600000L + 60000L;
        final PlayerController nvr = ArchivePlayers.open(ArchivePlayers.playerIntent(sessionId, "demo-nvr").putExtra("time", time)).get();
        // The speed is only changed once the media player exists and reports that it is playing.
        assertTrue(TestHost.until(() -> nvr.mediaPlayer != null && nvr.mediaPlayer.isPlaying(), 30000));
        PlayerController player = nvr;
        ((Spinner) player.findViewById(R.id.spArchSpeed)).setSelection(2);
        // Advancing the main looper by 100 ms lets the spinner's selection callback run before the
        // server is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Spinner position 2 appears in the stream request as speed=4.
        assertTrue(TestHost.until(() -> server.getLastStream().contains("speed=4"), 30000));

        server.markPaid(ArchivePlayers.BABY, 1);
        player = ArchivePlayers.open(ArchivePlayers.playerIntent(sessionId).putExtra("time", time)).get();
        Spinner speed = (Spinner) player.findViewById(R.id.spArchSpeed);
        speed.setSelection(2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // On the baby camera's server the choice is undone, with the spinner back at position 0,
        // and an alert shows the no-speed message.
        assertEquals(0, speed.getSelectedItemPosition());
        assertEquals(player.getString(R.string.errMsgNoArcSpeed),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void withoutCloudArchiveTheTimelineIsCollapsedAndTheOwnerIsOfferedRecording() throws Exception {
        // No paid mark here, so the camera has no cloud archive and the player falls back to live.
        final PlayerController player = ArchivePlayers.open(ArchivePlayers.playerIntent(sessionId)).get();
        assertTrue(streaming("/flv/live"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.loutCloudRecordingDisabled).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.btnZoomIn).getVisibility());
        assertEquals(View.GONE, player.findViewById(R.id.loutArchLoader).getVisibility());
        assertEquals(player.getString(R.string.msgAddCloudRecording),
                ((TextView) player.findViewById(R.id.txtCloudRecordingDisabledLearnMore)).getText().toString());
        // Tapping the disabled-recording banner opens an ACTION_VIEW intent, which is the offer of
        // recording to the owner.
        player.findViewById(R.id.loutCloudRecordingDisabled).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(player).getNextStartedActivity().getAction());
    }
}
