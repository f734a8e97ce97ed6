/*
 * Runnable wrapper that calls AllEventsListController.loadRoster, for posting or scheduling that
 * reload.
 */
package com.zentarix.client.ui;

final class AllEventsRefreshTask implements Runnable {
    final AllEventsListController controller;

    AllEventsRefreshTask(AllEventsListController controller) {
        this.controller = controller;
    }

    public final void run() {
        this.controller.loadRoster();
    }
}
