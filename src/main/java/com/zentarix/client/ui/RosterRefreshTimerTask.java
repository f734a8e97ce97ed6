/*
 * Periodic roster refresh. Each run requests a new roster. When CamerasListController reports a
 * different update interval, it instead restarts the roster schedule under rosterLock.
 */
package com.zentarix.client.ui;

import java.util.TimerTask;

final class RosterRefreshTimerTask extends TimerTask {
    final PlayerController controller;
    private long rosterId;

    public RosterRefreshTimerTask(PlayerController controller, long rosterId) {
        this.controller = controller;
        // A non-positive interval is rejected with IllegalArgumentException.
        if(rosterId <= 0L) {
            throw new IllegalArgumentException();
        } else {
            this.rosterId = rosterId;
        }
    }

    public final void run() {
        long currentId = CamerasListController.getRosterUpdateInterval();
        if(this.rosterId != currentId) {
            this.rosterId = currentId;
            synchronized(this.controller.rosterLock) {
                // Cancel and restart happen under one lock, so no other rosterLock holder sees the
                // schedule half-changed.
                this.controller.cancelRosterUpdates();
                PlayerController.startRosterUpdates(this.controller, 0L);
            }
        } else {
            PlayerController.requestRoster(this.controller, this.controller.sessionId);
        }

    }
}
