package com.zentarix.client.util;

import android.util.Log;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.spi.LocationInfo;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Writes each event to the Android log, tagged with the logger's name.
 */
public final class AndroidLogAppender extends AppenderSkeleton {

    @Override
    public void close() {
    }

    @Override
    public boolean requiresLayout() {
        return false;
    }

    @Override
    protected void append(LoggingEvent event) {
        String tag = event.getLogger().getName();
        LocationInfo marker = event.getLocationInformation();
        Object msg = event.getMessage();
        Throwable thrown = event.getThrowableInformation() == null ? null : event.getThrowableInformation().getThrowable();
        String text;
        // A null message still yields the ellipsized marker.getMethodName() text followed by ": ".
        if (msg == null) {
            text = String.format("%s: %s", TextEllipsizer.ellipsize(marker.getMethodName()), "");
        } else {
            text = String.format("%s: %s", TextEllipsizer.ellipsize(marker.getMethodName()), msg.toString());
        }
        // TRACE and DEBUG go to Log.d, INFO, WARN and ERROR to Log.i, Log.w and Log.e; any other
        // level falls back to Log.i.
        if (Level.TRACE.equals(event.getLevel()) || Level.DEBUG.equals(event.getLevel())) {
            Log.d(tag, text, thrown);
        } else if (Level.INFO.equals(event.getLevel())) {
            Log.i(tag, text, thrown);
        } else if (Level.WARN.equals(event.getLevel())) {
            Log.w(tag, text, thrown);
        } else if (Level.ERROR.equals(event.getLevel())) {
            Log.e(tag, text, thrown);
        } else {
            Log.i(tag, text, thrown);
        }
    }
}
