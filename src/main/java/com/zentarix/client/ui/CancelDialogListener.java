/*
 * Dialog button handler that only cancels the dialog, which fires any cancel listener set on it.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final PlayerController controller;

    CancelDialogListener(PlayerController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
