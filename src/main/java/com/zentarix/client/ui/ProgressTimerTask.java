package com.zentarix.client.ui;

import java.util.TimerTask;

/**
 * Timer task that marks the progress as finished after the time out.
 */
final class ProgressTimerTask extends TimerTask {
    final ProgressController controller;

    ProgressTimerTask(ProgressController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        // The logged 30 is a fixed figure; the task's actual delay is set where it is scheduled.
        controller.log.info(String.valueOf(30) + " seconds passed in ProgressController");
        synchronized (controller) {
            // Only the first run flips finished to true, and the task then cancels itself so it
            // does not fire again.
            if (controller.finished.equals(false)) {
                controller.finished = true;
                this.cancel();
            }
        }
    }
}
