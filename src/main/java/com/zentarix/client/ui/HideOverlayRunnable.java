package com.zentarix.client.ui;

final class HideOverlayRunnable implements Runnable {
    final PlayerController controller;

    HideOverlayRunnable(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        // Lets hideLock be posted as a Runnable.
        PlayerController.hideLock(this.controller);
    }
}
