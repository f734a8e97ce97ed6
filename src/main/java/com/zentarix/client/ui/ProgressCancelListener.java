/*
 * Cancel-button click that stops the progress screen's request with true, while the timeout
 * runnable stops it with false.
 */
package com.zentarix.client.ui;

import android.view.View;

/**
 * Click listener that finishes the progress.
 */
final class ProgressCancelListener implements android.view.View.OnClickListener {
    final ProgressController controller;

    ProgressCancelListener(ProgressController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        controller.stopRequest(true);
    }
}
