/*
 * Mutable holder of a server id, a position, a camera count, and expanded and updating flags, tied
 * to its controller.
 */
package com.zentarix.client.ui;

final class ItemState {
	 public boolean updating;
	 public String serverId;
	 public int position;
	 public boolean expanded;
	 public int cameraCount;
	
	ItemState(CamerasListController controller) {
		this.controller = controller;
	}
	
	final CamerasListController controller;
}
