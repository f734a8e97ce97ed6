/*
 * Handles a dialog button by cancelling the dialog, then clearing pendingServerId, pendingCameraId
 * and pendingTime so the controller holds no pending selection afterwards.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class AllEventsListResetCancelListener implements android.content.DialogInterface.OnClickListener {
    final AllEventsListController controller;

    AllEventsListResetCancelListener(AllEventsListController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        controller.pendingServerId = null;
        controller.pendingCameraId = null;
        controller.pendingTime = 0;
    }
}
