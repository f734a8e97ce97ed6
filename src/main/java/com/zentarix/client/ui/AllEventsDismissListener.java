/*
 * Closes the dialog it is attached to, then asks AllEventsListController to load its roster again.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class AllEventsDismissListener implements DialogInterface.OnClickListener {
    final AllEventsListController controller;

    AllEventsDismissListener(AllEventsListController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        // The dialog is dismissed first, so the reload runs with the dialog already gone.
        dialog.dismiss();
        this.controller.loadRoster();
    }
}
