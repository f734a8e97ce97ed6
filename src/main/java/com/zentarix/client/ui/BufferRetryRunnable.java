/*
 * Runs on the UI thread for BufferWatchdog and asks the controller for the video stream again.
 */
package com.zentarix.client.ui;

final class BufferRetryRunnable implements Runnable {
    final BufferWatchdog watchdog;

    BufferRetryRunnable(BufferWatchdog watchdog) {
        this.watchdog = watchdog;
    }

    @Override
    public final void run() {
        this.watchdog.controller.requestVideoStream();
    }
}
