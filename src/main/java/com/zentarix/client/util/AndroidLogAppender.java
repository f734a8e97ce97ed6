package com.zentarix.client.util;

import android.util.Log;

import org.a.b.a_2;
import org.a.b.b_2;

/**
 * Writes each event to the Android log, tagged with event.d().e().
 */
public final class AndroidLogAppender extends b_2 implements a_2 {

    @Override
    public void a() {
    }

    @Override
    public boolean b() {
        return false;
    }

    @Override
    protected void a(org.a.b.e.j event) {
        String tag = event.d().e();
        org.a.b.e.g marker = event.a();
        Object msg = event.e();
        String text;
        // A null message still yields the ellipsized marker.d() text followed by ": ".
        if (msg == null) {
            text = String.format("%s: %s", TextEllipsizer.ellipsize(marker.d()), "");
        } else {
            text = String.format("%s: %s", TextEllipsizer.ellipsize(marker.d()), msg.toString());
        }
        // Two values of event.b() go to Log.d and three more to Log.i, Log.w and Log.e; any other
        // value falls back to Log.i.
        if (org.a.b.j.g.equals(event.b()) || org.a.b.j.f.equals(event.b())) {
            Log.d(tag, text);
        } else if (org.a.b.j.e.equals(event.b())) {
            Log.i(tag, text);
        } else if (org.a.b.j.d.equals(event.b())) {
            Log.w(tag, text);
        } else if (org.a.b.j.c.equals(event.b())) {
            Log.e(tag, text);
        } else {
            Log.i(tag, text);
        }
    }
}
