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
        // Each step waits one frame (16 ms), so every drawn frame shows the next step of the spin.
        button.invalidate();
        if (button.animating) {
            if (button.progressSweep < 0 && button.animationFlag) {
                button.advanceProgress();
                button.animationHandler.sendEmptyMessageDelayed(0, 16);
            } else {
                button.animationFlag = false;
                button.progressSweep = 0;
                button.onSpinPhaseChanged();
                button.resetHandler.sendEmptyMessageDelayed(0, 16);
            }
        }
    }

}
