/*
 * Timeout action for the progress screen: unless the activity is already finishing, it logs the
 * request id and stops the request with false.
 */
package com.zentarix.client.ui;

final class ProgressTimeoutRunnable implements Runnable {
    final ProgressController controller;

    ProgressTimeoutRunnable(ProgressController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        if (!controller.isFinishing()) {
            controller.log.warn("Closing ProgressController on 30s timeout (service task token: " +
                    String.valueOf(controller.requestId) + ")");
            controller.stopRequest(false);
        }
    }
}
