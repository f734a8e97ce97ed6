/*
 * Handles the reply to a preview request. The controller's bundle for the request id gives the
 * server id, the camera ids and the count, and the server is looked up under the roster read lock.
 * On success, each preview is stored on its camera with the current time and posted to
 * serverListHandler. On failure, a protocol 409 error goes to showError; any other error posts,
 * for each camera, a message carrying only the camera's existing timestamp. Cameras no longer on
 * the server get no message.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.os.Message;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.CameraBinaryPreview;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;

import java.util.ArrayList;
import java.util.List;

final class PreviewResultCallback implements RequestCallback {

	@Override
	public final void onResult(Long requestId, boolean success, Bundle args) {
		Bundle key = controller.getBundle(requestId);
		String serverId = key.getString("sid");
		int cid_count = key.getInt("count");
		int[] cids = key.getIntArray("cid");
		VideoServer server;
		try {
			controller.rosterLock.readLock().lock();
			server = ZentaRixApplication.findServerById(serverId, controller.roster);
		} finally {
			controller.rosterLock.readLock().unlock();
		}
		if (!success) {
			ErrorDescription error = (ErrorDescription) args.getParcelable("reqError");
			// A protocol error with code 409 is reported once through showError, not once per
			// camera.
			if ((error.getType() == ErrorCode.ERR_PROTOCOL) && (error.getCode() == 409)) {
				controller.showError(error);
			} else {
				if (server != null) {
					for (int i = 0; i < cid_count; i++) {
						Integer cid = cids[i];
						VideoCamera camera = server.getCameraById(cid);
						if (camera != null) {
							Bundle timeOutErrorBundle = new Bundle();
							timeOutErrorBundle.putString("sid", serverId);
							timeOutErrorBundle.putInt("cid", cid);
							timeOutErrorBundle.putLong("timestamp", camera.getTimestamp());
							Message message = Message.obtain(controller.serverListHandler, 0, timeOutErrorBundle);
							controller.serverListHandler.sendMessage(message);
						}
					}
				}
			}
		} else {
			List previews = null;
			// A single camera id comes back as one parcelable and several come back as a list;
			// both end up as one list indexed like cids.
			if (cid_count == 1) {
				previews = new ArrayList<>();
				CameraBinaryPreview preview = (CameraBinaryPreview)args.getParcelable("reqResult");
				previews.add(preview);
			} else {
				previews = args.getParcelableArrayList("reqResult");
			}
			// Previews are matched to cids by position, so a size mismatch is logged and the whole
			// reply is dropped, for example 2 previews for 3 ids.
			if (previews != null && previews.size() == cid_count) {
				if (server != null) {
					PullTimerState pullTimerState = controller.serverStates.get(serverId);
					for (int i = 0; i < cid_count; i++) {
						Integer cid = cids[i];
						VideoCamera camera = server.getCameraById(cid);
						if (camera != null) {
							if (pullTimerState != null) pullTimerState.setTimestamp(System.currentTimeMillis());
							CameraBinaryPreview preview = (CameraBinaryPreview) previews.get(i);
							camera.setPreview(preview);
							camera.setTimestamp(System.currentTimeMillis());
							Bundle previewBundle = new Bundle();
							previewBundle.putString("sid", serverId);
							previewBundle.putInt("cid", cid);
							previewBundle.putParcelable("preview", preview);
							previewBundle.putLong("timestamp", camera.getTimestamp());
							try {
								// Waits in 100 ms steps until the controller's UI update ends,
								// ignoring interrupts. The message is then posted under the UI
								// read lock, so it cannot be sent while the write lock is held.
								while (controller.uiUpdating) {
									try {
										Thread.sleep(100);
									} catch (InterruptedException e) {
									}
								}
								controller.uiLock.readLock().lock();
								Message message = Message.obtain(controller.serverListHandler, 0, previewBundle);
								controller.serverListHandler.sendMessage(message);
							} finally {
								controller.uiLock.readLock().unlock();
							}
						}
					}
				}
			} else {
				controller.log.error("wrong preview array size: " + (previews == null ? "null" : previews.size()) + ", must be: " + cid_count);
			}
		}
	}

	PreviewResultCallback(CamerasListController controller) {
		this.controller = controller;
	}

	final CamerasListController controller;
}
