/*
 * When run, stores owner.root's current width in owner.width.
 */
package com.zentarix.client.widget;

final class WidthUpdater implements Runnable {

    final SnapshotView owner;

    WidthUpdater(final SnapshotView owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.width = owner.root.getWidth();
    }

}
