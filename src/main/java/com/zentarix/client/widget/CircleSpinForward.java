/*
 * Runs the forward phase of a CircleButton spin: each message redraws, and while animating it
 * advances progress and reposts after 16 ms on resetHandler until the sweep reaches 360 or
 * animationFlag is set, then sets the flag, sets the sweep to -360 and hands over to
 * animationHandler.
 */
package com.zentarix.client.widget;

import android.os.Handler;
import android.os.Message;

final class CircleSpinForward extends Handler {

    final CircleButton button;

    CircleSpinForward(final CircleButton button) {
        this.button = button;
    }

    @Override
    public final void handleMessage(final Message msg) {
        button.invalidate();
        if (button.animating) {
            if (button.progressSweep < 360 && !button.animationFlag) {
                button.advanceProgress();
                button.resetHandler.sendEmptyMessageDelayed(0, 16);
            } else {
                button.animationFlag = true;
                button.progressSweep = -360;
                button.onSpinPhaseChanged();
                button.animationHandler.sendEmptyMessageDelayed(0, 16);
            }
        }
    }

}
