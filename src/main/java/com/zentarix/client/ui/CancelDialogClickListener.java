/*
 * Dialog button handler that only cancels the dialog it was clicked in, whichever button was
 * pressed.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class CancelDialogClickListener implements DialogInterface.OnClickListener {
    final PlayerController controller;

    CancelDialogClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(DialogInterface dialog, int blah) {
        dialog.cancel();
    }
}
