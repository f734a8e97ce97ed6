/*
 * Runs the archive calendar activity under Robolectric against the local API server, either
 * started by the player's choose-day button or built straight from an intent. settled() waits
 * until a month has loaded, failed or closed the calendar, and pickable() collects the clickable
 * day cells by their numbers. hasRecords() works out from the clock which days the server's
 * records fall on, so the shown days can be checked against it. The tests cover bold record days
 * and the returned timestamp, a time zone west of UTC, month navigation by buttons and flings, a
 * refused month with retry, and an expired session that closes the calendar and then the player.
 */
package com.zentarix.client.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zentarix.client.TestHost;
import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.util.AppUtils;
import com.zentarix.insighthd.R;
import com.zentarix.stubs.ApiStubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/** The archive calendar against the API stand-in, opened as the player opens it. */
@RunWith(RobolectricTestRunner.class)
public class CalendarControllerTest {
    /**
     * Started for each test and stopped after it, so a paid mark set in one test never reaches
     * another.
     */
    private ApiStubServer server;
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

    /**
     * The timestamp is now, so the calendar opens on the current month; sid and cid pick camera 1
     * of the baby server.
     */
    private static Intent calendar(String session) {
        return new Intent(ZentaRixApplication.getAppContext(), CalendarController.class).putExtra("sessionId", session)
                .putExtra("sid", ArchivePlayers.BABY).putExtra("cid", 1).putExtra("timestamp", System.currentTimeMillis());
    }

    /** Waits until the shown month is loaded, failed or the calendar is closing. */
    private static CalendarController settled(final CalendarController c) throws Exception {
        // TestHost.until's result is ignored, so a timeout still returns the calendar and the
        // assertions that follow report the failure.
        TestHost.until(() -> c.isFinishing() || c.findViewById(R.id.port_loutCover).getVisibility() == View.GONE
                || c.findViewById(R.id.port_textRetry).getVisibility() == View.VISIBLE, 30000);
        return c;
    }

    /** The day cells of the shown month that can be picked, by day number. */
    private static Map<Integer, View> pickable(CalendarController c) {
        Map<Integer, View> days = new TreeMap<>();
        // Child 0 of the table is skipped; only the later rows are read as weeks of day cells.
        ViewGroup table = (ViewGroup) c.findViewById(R.id.port_tblMonthDays);
        for (int r = 1; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int i = 0; i < row.getChildCount(); i++) {
                View cell = row.getChildAt(i);
                // Only cells with a click listener count as pickable; each is keyed by the number
                // shown in its text, so a TreeMap gives days in ascending order.
                if (cell.hasOnClickListeners()) {
                    days.put(Integer.valueOf(((TextView) cell.findViewById(R.id.txtNum)).getText().toString()), cell);
                }
            }
        }
        return days;
    }

    /** The stand-in's records start every 2 h over the last 96 h; today is the selected day. */
    private static boolean hasRecords(Calendar shown, int day) {
        Calendar c = Calendar.getInstance();
        long now = System.currentTimeMillis();
        // k runs from 1 to 48 in 2 h steps, covering record starts from 2 h to 96 h ago; at 01:00,
        // for example, k=1 gives 23:00 on the day before, so that day counts.
        for (int k = 1; k <= 48; k++) {
            c.setTimeInMillis(now - k * 7200000L);
            // The comparison uses only the month and the day of the month, taken in the default
            // time zone.
            if (c.get(Calendar.MONTH) == shown.get(Calendar.MONTH) && c.get(Calendar.DAY_OF_MONTH) == day) {
                return true;
            }
        }
        return false;
    }

    /**
     * Down at 400 - dx/2, a move through 400, and up at 400 + dx/2, all within 20 ms; dx = -300
     * runs from 550 to 250, a leftward swipe.
     */
    private static void fling(Activity a, float dx) {
        long t = SystemClock.uptimeMillis();
        a.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400 - dx / 2, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 400, 300, 0));
        a.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 400 + dx / 2, 300, 0));
    }

    @Test
    public void chooseDayShowsArchiveDaysBoldAndReturnsTheChosenDay() throws Exception {
        server.markPaid(ArchivePlayers.BABY, 1);
        ActivityController<PlayerController> player = ArchivePlayers.open(ArchivePlayers.playerIntent(sessionId));
        player.get().findViewById(R.id.btnChooseDay).performClick();
        ShadowActivity.IntentForResult started = shadowOf(player.get()).getNextStartedActivityForResult();
        assertEquals(CalendarController.class.getName(), started.intent.getComponent().getClassName());
        // The player starts the calendar with request code 0, which it uses to tell the calendar's
        // result apart.
        assertEquals(0, started.requestCode);

        CalendarController c = settled(Robolectric.buildActivity(CalendarController.class, started.intent).setup().get());
        // Near a month's start, all of the last 96 h can fall in the month before, leaving no
        // pickable day in the current one.
        if (pickable(c).isEmpty()) {
            // Early in a month the last days with records are in the month before.
            c.findViewById(R.id.port_imgMonthBck).performClick();
            settled(c);
        }
        Map<Integer, View> days = pickable(c);
        assertFalse(days.isEmpty());
        for (Map.Entry<Integer, View> day : days.entrySet()) {
            // Every pickable day must have a record by the clock, and must use the very Roboto
            // Medium typeface instance that TypefaceUtils returns.
            assertTrue(hasRecords(c.displayedMonth, day.getKey()));
            assertSame(TypefaceUtils.getRobotoMedium(c), ((TextView) day.getValue().findViewById(R.id.txtNum)).getTypeface());
        }
        // Because the TreeMap is sorted, this picks the lowest pickable day number.
        int chosen = days.keySet().iterator().next();
        days.get(chosen).performClick();

        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(c).getResultCode());
        Calendar result = Calendar.getInstance();
        // The calendar returns the chosen day as a millisecond timestamp in the "timestamp" extra,
        // which must land on that day of the shown month.
        result.setTimeInMillis(shadowOf(c).getResultIntent().getLongExtra("timestamp", 0));
        assertEquals(chosen, result.get(Calendar.DAY_OF_MONTH));
        assertEquals(c.displayedMonth.get(Calendar.MONTH), result.get(Calendar.MONTH));
    }

    @Test
    public void archiveDaysAreTheLocalDaysWestOfUtc() throws Exception {
        // The default zone is saved so it can be restored in finally, since it is JVM-wide and
        // would otherwise leak into other tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("GMT-12:00"));
        // The app's day formatter takes the zone at class load, as on a phone that is in that zone.
        Field format = AppUtils.class.getDeclaredField("dateFormat");
        format.setAccessible(true);
        ((SimpleDateFormat) format.get(null)).setTimeZone(TimeZone.getDefault());
        try {
            server.markPaid(ArchivePlayers.BABY, 1);
            CalendarController c = settled(Robolectric.buildActivity(CalendarController.class, calendar(sessionId)).setup().get());
            // The oldest record's day: the server's day of it, had the offset lost its sign, is the next one.
            Calendar oldest = Calendar.getInstance();
            // 48 * 7200000 ms is 96 h back: the oldest record's start by hasRecords' own rule.
            oldest.setTimeInMillis(System.currentTimeMillis() - 48 * 7200000L);
            // If that oldest day lies in the previous month, the calendar is turned back once to
            // show it.
            if (oldest.get(Calendar.MONTH) != c.displayedMonth.get(Calendar.MONTH)) {
                c.findViewById(R.id.port_imgMonthBck).performClick();
                settled(c);
            }
            // In GMT-12 the oldest record's local day must itself be pickable, not only the day
            // after it.
            assertTrue(pickable(c).containsKey(oldest.get(Calendar.DAY_OF_MONTH)));
        } finally {
            // Both the default zone and the formatter's zone are put back even if an assertion
            // failed.
            TimeZone.setDefault(zone);
            ((SimpleDateFormat) format.get(null)).setTimeZone(zone);
        }
    }

    @Test
    public void monthsTurnByButtonsAndFlingsButNeverPastTheCurrentMonth() throws Exception {
        server.markPaid(ArchivePlayers.BABY, 1);
        CalendarController c = settled(Robolectric.buildActivity(CalendarController.class, calendar(sessionId)).setup().get());
        TextView title = (TextView) c.findViewById(R.id.port_txtMonthTitle);
        // The current month's title is kept so that every turn can be compared against it.
        String current = title.getText().toString();
        View next = c.findViewById(R.id.port_imgMonthFwd);
        // The forward button is disabled in the current month, and clicking it anyway leaves the
        // title unchanged.
        assertFalse(next.isEnabled());
        next.performClick();
        assertEquals(current, title.getText().toString());

        // Going back loads another month, so the test waits for it to settle before it reads the
        // title.
        c.findViewById(R.id.port_imgMonthBck).performClick();
        settled(c);
        String previous = title.getText().toString();
        assertNotEquals(current, previous);
        // Once a month before the current one is shown, going forward is allowed again.
        assertTrue(next.isEnabled());

        // A leftward fling moves forward to the current month.
        fling(c, -300);
        settled(c);
        assertEquals(current, title.getText().toString());
        // A second leftward fling is ignored because no month after the current one may be shown;
        // nothing loads, so there is nothing to settle.
        fling(c, -300);
        assertEquals(current, title.getText().toString());
        // A rightward fling turns back to the previous month again.
        fling(c, 300);
        settled(c);
        assertEquals(previous, title.getText().toString());

        // Cancel closes the calendar with RESULT_CANCELED, so the player gets no day.
        c.findViewById(R.id.port_btnCancel).performClick();
        assertTrue(c.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
    }

    @Test
    public void aRefusedMonthShowsItsTextAndRetryLoadsItOnceTheArchiveIsPaid() throws Exception {
        // No paid mark, so the server refuses the month's records while the calendar stays open.
        CalendarController c = settled(Robolectric.buildActivity(CalendarController.class, calendar(sessionId)).setup().get());
        assertFalse(c.isFinishing());
        // The status line shows the refused-archive text and a retry control becomes visible.
        assertEquals(c.getString(R.string.msgArchive403), ((TextView) c.findViewById(R.id.port_txtStatus)).getText().toString());
        View retry = c.findViewById(R.id.port_textRetry);
        assertEquals(View.VISIBLE, retry.getVisibility());

        // Paying first and then retrying reloads the same month; the cover hiding shows that the
        // load succeeded.
        server.markPaid(ArchivePlayers.BABY, 1);
        retry.performClick();
        TestHost.until(() -> c.findViewById(R.id.port_loutCover).getVisibility() == View.GONE, 30000);
        assertEquals(View.GONE, c.findViewById(R.id.port_loutCover).getVisibility());
    }

    @Test
    public void anExpiredSessionClosesTheCalendarAndThenThePlayerWithTheError() throws Exception {
        server.markPaid(ArchivePlayers.BABY, 1);
        ActivityController<PlayerController> player = ArchivePlayers.open(ArchivePlayers.playerIntent(sessionId));
        player.get().findViewById(R.id.btnChooseDay).performClick();
        Intent started = shadowOf(player.get()).getNextStartedActivityForResult().intent;

        // A copy of the player's own intent, with only the session changed to one the server does
        // not accept.
        CalendarController c = settled(Robolectric.buildActivity(CalendarController.class,
                new Intent(started).putExtra("sessionId", "expired")).setup().get());
        assertTrue(c.isFinishing());
        // The calendar closes with result code 1, and the "reqError" extra carries code 409.
        assertEquals(1, shadowOf(c).getResultCode());
        Intent error = shadowOf(c).getResultIntent();
        assertEquals(409, ((ErrorDescription) error.getParcelableExtra("reqError")).getCode());

        // Feeding that same result back to the player makes it finish with code 1 as well, passing
        // the error up.
        shadowOf(player.get()).receiveResult(started, 1, error);
        assertTrue(player.get().isFinishing());
        assertEquals(1, shadowOf(player.get()).getResultCode());
    }
}
