/*
 * Schedules a poll for each listed server. The offset is random from 0 to 1999 when
 * serversPollDelay is at least 5, and 0 otherwise.
 */
package com.zentarix.client.ui;

import java.util.List;

final class StaggeredUpdateTask implements Runnable {
	@Override
	public final void run() {
		for (String id: (List<String>) serverIds) {
			controller.scheduleServerPoll(id, serversPollDelay >= 5 ? (int) (2000 * Math.random()) : 0);
		}
	}

	StaggeredUpdateTask(CamerasListController controller, List serverIds, int serversPollDelay) {
		this.controller = controller;
		this.serverIds = serverIds;
		this.serversPollDelay = serversPollDelay;
	}
	
	final CamerasListController controller;
	final List serverIds;
	final int serversPollDelay;
}
