/*
 * Timer task that requests a roster update on each run, unless the controller's timestamp has
 * changed since the last run. In that case it cancels the roster poll under timerLock and
 * schedules it again with argument 0.
 */
package com.zentarix.client.ui;

import java.util.TimerTask;

final class RosterUpdateTask extends TimerTask {
	
	@Override
	public final void run() {
		long timestamp = CamerasListController.hasDrawerToggle();
		if (lastTimestamp != timestamp) {
			lastTimestamp = timestamp;
			synchronized (controller.timerLock) {
				controller.cancelRosterPoll();
				controller.scheduleRosterPoll(0);
			}
		} else {
			controller.log.debug("doUpdateRoster in RosterUpdTask.run");
			controller.requestRosterUpdate(controller.sessionInfo.getSessionId());
		}
	}

	public RosterUpdateTask(CamerasListController controller, long timestamp) {
		this.controller = controller;
		if (timestamp <= 0) {
			throw new IllegalArgumentException();
		}
		lastTimestamp = timestamp;
	}
	
	private long lastTimestamp;
	
	final CamerasListController controller;
}
