/*
 * Captures one event's type, id and time when it is built, and on a click stores them as the
 * controller's pending selection and starts loading the roster.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class AllEventsListSelectListener implements android.content.DialogInterface.OnClickListener {
    final AllEventsListController controller;
    final String id;
    final long time;
    final String type;

    AllEventsListSelectListener(AllEventsListController controller, String type, String id, long time) {
        this.controller = controller;
        this.type = type;
        this.id = id;
        this.time = time;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // The constructor's type argument is what goes into pendingServerId, and its id argument
        // goes into pendingCameraId.
        controller.pendingServerId = type;
        controller.pendingCameraId = id;
        controller.pendingTime = time;
        controller.loadRoster();
    }
}
