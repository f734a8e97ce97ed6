package com.zentarix.client.widget;

import android.os.Handler;
import android.os.Message;

/**
 * Advances while the sweep is negative and animationFlag is set. Then it resets the sweep to 0,
 * clears the flag and hands over to resetHandler.
 */
final class CircleSpinBackward extends Handler {

    final CircleButton button;

    CircleSpinBackward(final CircleButton button) {
        this.button = button;
    }

    @Override
    public final void handleMessage(final Message msg) {
        // All handler messages are posted with zero delay, so the pace depends only on queue and
        // redraw speed.
        button.invalidate();
        if (button.animating) {
            if (button.progressSweep < 0 && button.animationFlag) {
                button.advanceProgress();
                button.animationHandler.sendEmptyMessageDelayed(0, 0);
            } else {
                button.animationFlag = false;
                button.progressSweep = 0;
                button.onSpinPhaseChanged();
                button.resetHandler.sendEmptyMessageDelayed(0, 0);
            }
        }
    }

}
