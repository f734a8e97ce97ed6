/*
 * Timer task that pulls camera previews for one server, in batches of at most eight camera ids.
 * Each run first compares the controller's timestamp with the last one it saw; if it has changed,
 * the run restarts this server's poll instead of pulling. The running flag makes a run skip while
 * an earlier run is still active. Reads of serverStates and the roster, and timer changes, happen
 * under the roster read lock. An offline server has its timer stopped.
 */
package com.zentarix.client.ui;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

import org.apache.commons.lang3.ArrayUtils;

final class PreviewPullTask extends TimerTask {

	/**
	 * Creates a task pulling previews of one server.
	 * @param controller the owning controller
	 * @param serverId identifier of the server to pull previews from
	 * @param timestamp current update timestamp
	 */
	public PreviewPullTask(CamerasListController controller, String serverId, long timestamp) {
		this.controller = controller;
		if (serverId == null) {
			throw new IllegalArgumentException();
		}
		// A timestamp of zero or less is rejected, the same rule RosterUpdateTask keeps.
		if (timestamp <= 0) {
			throw new IllegalArgumentException();
		}

		this.serverId = serverId;
		this.lastUpdate = timestamp;
	}

	@Override
	public final void run() {
		if (!running) {
			try {
				running = true;
				long timestamp = CamerasListController.hasDrawerToggle();
				if (lastUpdate != timestamp) {
					lastUpdate = timestamp;
					try {
						controller.rosterLock.readLock().lock();
						controller.stopServerTimer(serverId);
						controller.scheduleServerPoll(serverId, 0);
						return;
					} finally {
						controller.rosterLock.readLock().unlock();
					}
				}
				
				List<List> previewBatches = null;
				boolean expanded = false;
				VideoServer server;
				try {
					controller.rosterLock.readLock().lock();
					PullTimerState timerState = controller.serverStates.get(serverId);
					if (timerState != null) {
						expanded = timerState.isFlag();
					}
					server = ZentaRixApplication.findServerById(serverId, controller.roster);
				} finally {
					controller.rosterLock.readLock().unlock();
				}

				// A collapsed block whose limit is zero shows no cameras, so nothing is pulled.
				if (server == null || (!expanded && CamerasListController.getCollapsedLimit() == 0)) {
					return;
				}
				if (server.isOnline()) {
					controller.log.debug(String.format("Server %s: pulling previews...", serverId));
					// previews are requested in batches of 8 cameras
					int cameraCount = server.size();
					// This is ceiling division: 19 cameras give two full batches plus one for the
					// last 3, so 3 batches.
					int batchCount = cameraCount / 8;
					if ((cameraCount % 8) != 0) {
						batchCount++;
					}
					if (batchCount != 0) {
						previewBatches = new ArrayList<>();
					}
					int cameraCounter = 0;
					for (int i = 0; i < batchCount; i++) {
						List<Integer> batch = new ArrayList<>();
						for (int j = 0; j < 8; j++) {
							VideoCamera camera = (VideoCamera) server.get(i * 8 + j);
							if (camera != null && camera.isOnline() && camera.isReady()) {
								batch.add(camera.getCameraId());
							}
							cameraCounter++;
							// The counter counts every camera position, ready or not. With a limit
							// of 5, the inner loop stops after the fifth position, and the check
							// below ends batching after that one batch.
							if (!expanded && cameraCounter >= CamerasListController.getCollapsedLimit()) {
								break;
							}
						}
						previewBatches.add(batch);
						if (!expanded && cameraCounter >= CamerasListController.getCollapsedLimit()) {
							break;
						}
					}
				} else {
					try {
						controller.rosterLock.readLock().lock();
						controller.stopServerTimer(serverId);
						return;
					} finally {
						controller.rosterLock.readLock().unlock();
					}
				}
				if (previewBatches == null) {
					return;
				}
				Integer[] cids; 
				for (int i = 0; i < previewBatches.size(); i++) {
					// Each batch is turned into an int array and sent with its length. A batch
					// with no ready camera is still sent, with length zero.
					cids = new Integer[previewBatches.get(i).size()];
					previewBatches.get(i).toArray(cids);
					controller.sessionInfo.getSessionId();
					controller.requestPreviews(serverId, ArrayUtils.toPrimitive(cids), cids.length);
				}
			} finally {
				running = false;
			}
		}
	}

	private volatile boolean running = false;
	private String serverId;
	private long lastUpdate;
	
	final CamerasListController controller;
}
