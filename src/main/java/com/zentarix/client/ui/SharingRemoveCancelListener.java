/*
 * Negative button of the remove-user confirmation: it only cancels the dialog, so no removal is
 * requested.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class SharingRemoveCancelListener implements DialogInterface.OnClickListener {
    final SharingRemoveClickListener parent;

    SharingRemoveCancelListener(SharingRemoveClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
