/*
 * Drives the 15-second recording countdown with 41 ms ticks, reporting each new whole second and
 * advancing the timer's sweep angle.
 */
package com.zentarix.client.ui;

import android.os.CountDownTimer;

/**
 * Recording timer.
 */
final class PushToTalkCountdownTimer extends CountDownTimer {
    final PushToTalkTimer timer;
    int lastSecondsLeft;

    PushToTalkCountdownTimer(PushToTalkTimer timer) {
        super(15041L, 41L);
        this.timer = timer;
        lastSecondsLeft = 16000;
    }

    @Override
    public void onFinish() {
        timer.clearCanvas();
        if (timer.listener != null) {
            timer.listener.onFinished();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        int prevSeconds = lastSecondsLeft / 1000;
        // Adding 1000 rounds seconds up: 2,500 ms left gives 3,500 and reports 3; with the 16000
        // start, the first tick near 15,041 ms gives 16 and reports nothing.
        lastSecondsLeft = (int) millisUntilFinished + 1000;
        int newSeconds = lastSecondsLeft / 1000;
        if (prevSeconds != newSeconds) {
            if (timer.listener != null) {
                timer.listener.onSecondChanged(newSeconds);
            }
        }
        float timeElapsed = 15000L - millisUntilFinished;
        float angle = 360 * (timeElapsed / 15000.0F);
        timer.setSweepAngle(angle);
        timer.invalidate();
    }
}
