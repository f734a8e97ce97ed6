/*
 * Handles a dialog button by cancelling the dialog and clearing the controller's pending server
 * id, camera id and time, so no earlier selection stays queued.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class AllEventsListCancelListener implements android.content.DialogInterface.OnClickListener {
    final AllEventsListController controller;

    AllEventsListCancelListener(AllEventsListController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        controller.pendingServerId = null;
        controller.pendingCameraId = null;
        controller.pendingTime = 0;
    }
}
