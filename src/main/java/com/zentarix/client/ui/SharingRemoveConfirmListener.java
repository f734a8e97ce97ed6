/*
 * Positive button of the remove-user confirmation: it deletes the email captured when the dialog
 * opened, logs the current selection and closes the dialog.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;

final class SharingRemoveConfirmListener implements DialogInterface.OnClickListener {
    final SharingRemoveClickListener parent;
    final String email;

    SharingRemoveConfirmListener(SharingRemoveClickListener parent, String email) {
        this.parent = parent;
        this.email = email;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        parent.controller.deleteUser(email);
        // The log uses selectedUserIndex as it is at click time, not the captured email; the index
        // must be valid for both the emails and ids arrays.
        parent.controller.logger.info("Sharing: requesting remove user " +
                        parent.controller.selectedUserIndex + " with email & uid: " +
                        parent.controller.sharingUsers.getEmails()[parent.controller.selectedUserIndex] +
                        " & " + parent.controller.sharingUsers.getIds()[parent.controller.selectedUserIndex]);
        dialog.cancel();
    }
}
