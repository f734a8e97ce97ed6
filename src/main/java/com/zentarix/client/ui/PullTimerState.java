/*
 * Per-server polling state shared between threads: an atomic flag that ExpandButtonListener uses
 * for expansion, an atomic timestamp of the last preview, and the Timer that drives the pulls.
 */
package com.zentarix.client.ui;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

final class PullTimerState {
	public PullTimerState(CamerasListController controller) {
		this.controller = controller;
		flag = new AtomicBoolean();
		timestamp = new AtomicLong();
	}
	
	public final void setTimestamp(long timestamp) {
		this.timestamp.set(timestamp);
	}

	public final void setTimer(Timer timer) {
		this.timer = timer;
	}
	
	public final void setFlag(boolean flag) {
		this.flag.set(flag);
	}
	
	public final boolean isFlag() {
		return flag.get();
	}

	public final void cancelTimer() {
		// Cancelling and purging the timer, then dropping the reference, makes hasTimer false and
		// lets setTimer install a new one. A second call does nothing.
		if (timer != null) {
			timer.cancel();
			timer.purge();
			this.timer = null;
		}
	}
	
	public final boolean hasTimer() {
		return timer != null;
	}

	public final long getTimestamp() {
		return this.timestamp.get();
	}
	
	private Timer timer;
	private AtomicBoolean flag;
	private AtomicLong timestamp;
	
	final CamerasListController controller;
}
