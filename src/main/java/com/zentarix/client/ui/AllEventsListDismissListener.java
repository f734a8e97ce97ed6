/*
 * On click, cancels the dialog and resets the controller's three pending selection fields to null
 * and zero, the same cleanup the cancel listener performs.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class AllEventsListDismissListener implements android.content.DialogInterface.OnClickListener {
    final AllEventsListController controller;

    AllEventsListDismissListener(AllEventsListController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        controller.pendingServerId = null;
        controller.pendingCameraId = null;
        controller.pendingTime = 0;
    }
}
