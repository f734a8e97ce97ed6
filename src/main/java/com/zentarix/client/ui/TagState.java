/*
 * Mutable holder of a server id and a pulled flag, tied to its controller.
 */
package com.zentarix.client.ui;

final class TagState {
	public boolean pulled;
	public String serverId;

	TagState(CamerasListController controller) {
		this.controller = controller;
	}
	
	final CamerasListController controller;
}
