/*
 * Polls for the player to buffer by checking hasBuffered every 100 ms, up to 150 times, which is
 * about 15 seconds. If it never turns true, it posts BufferRetryRunnable to the UI thread to
 * request the stream again.
 */
package com.zentarix.client.ui;

final class BufferWatchdog implements Runnable {
    final PlayerController controller;

    BufferWatchdog(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        int i = 0;
        while (((long) i) < 150) {
            if (this.controller.hasBuffered) {
                return;
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
            }
            i++;
        }
        this.controller.log.debug("seems to buffer infinitely, requesting video again (canStartVideo = )" + this.controller.isStarted);
        this.controller.runOnUiThread(new BufferRetryRunnable(this));
    }
}
