/*
 * Sets archiveLabel to the given suffix in parentheses, so "HD" is shown as "(HD)".
 */
package com.zentarix.client.ui;

final class TitleSuffixTask implements Runnable {
    final PlayerController controller;
    final String suffix;

    TitleSuffixTask(PlayerController controller, String suffix) {
        this.controller = controller;
        this.suffix = suffix;
    }

    public final void run() {
        this.controller.archiveLabel.setText("(" + suffix + ")");
    }
}
