/*
 * Static helpers for date formats and for day and month bounds, all in the device's default time
 * zone. The day and month helpers build on startOfDay, so they share its rules.
 */
package com.zentarix.client.util;

import android.content.Context;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and day and month boundaries in local time.
 */
public final class DateFormats {

    private DateFormats() {
    }

    /**
     * Locale.US keeps the digits ASCII whatever the user's locale, and the name holds no colons.
     * Each getter returns a new SimpleDateFormat, so callers never share one, since
     * SimpleDateFormat is not thread-safe.
     */
    public static DateFormat getFileNameFormat() {
        return new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.US);
    }

    public static DateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    }

    public static DateFormat timeFormat() {
        return getTimeFormat();
    }

    public static DateFormat getDateFormat() {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    }

    public static DateFormat getScaleFormat() {
        return new SimpleDateFormat("HH:mm", Locale.getDefault());
    }

    public static String formatDate(final Context ctx, final Date date) {
        // Follows the date order chosen in the device settings, not a fixed pattern.
        return android.text.format.DateFormat.getDateFormat(ctx).format(date);
    }

    public static String formatDayLabel(final Context ctx, final Date date) {
        // Takes the locale from the resources' configuration, so the short month name matches the
        // app's language.
        return new SimpleDateFormat("d MMM", ctx.getResources().getConfiguration().locale).format(date);
    }

    public static Long startOfDay(final long time) {
        // A fresh Calendar carries the default time zone, so the day is cut at local midnight.
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static Long endOfDay(final long time) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(time));
        // Adding a calendar day rather than 86400000 ms keeps the bound right on days of 23 or 25
        // hours. Example: a day starting at 0 ms ends at 86399999.
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis() - 1;
    }

    public static Long getDayStart(final long time) {
        return startOfDay(time);
    }

    public static Long getDayEnd(final long time) {
        return endOfDay(time);
    }

    public static long getMonthStart(final long time) {
        final Calendar c = Calendar.getInstance();
        c.setTimeInMillis(startOfDay(time));
        // Moves the day's start to the 1st, so the result is 00:00 on the first day of the month.
        c.set(Calendar.DAY_OF_MONTH, 1);
        return c.getTimeInMillis();
    }

    public static boolean isSameDay(final long first, final long second) {
        // startOfDay returns a Long, so the values are compared, not the objects.
        return startOfDay(first).longValue() == startOfDay(second).longValue();
    }

    public static boolean isInMonth(final long time, final long month) {
        // Equal month starts mean the same month of the same year.
        return getMonthStart(time) == getMonthStart(month);
    }
}
