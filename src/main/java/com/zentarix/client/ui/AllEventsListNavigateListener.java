/*
 * On click, dismisses the dialog and then calls LogoutHelper.restartToLogin, passing the
 * controller, the string "events" and null.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class AllEventsListNavigateListener implements android.content.DialogInterface.OnClickListener {
    final AllEventsListController controller;

    AllEventsListNavigateListener(AllEventsListController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        LogoutHelper.restartToLogin(controller, "events", null);
    }
}
