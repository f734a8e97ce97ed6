package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.view.View;

import com.zentarix.insighthd.R;

/**
 * Remove user button listener.
 */
final class SharingRemoveClickListener implements View.OnClickListener {
    final SharingController controller;

    SharingRemoveClickListener(SharingController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        // The email is captured now, so confirming removes this user even if the selection later
        // changes. selectedUserIndex must be in range. The names array holds the users' emails.
        String emailForDelete = controller.sharingUsers.getNames()[controller.selectedUserIndex];

        AlertDialog.Builder infoDialog = new AlertDialog.Builder(controller);
        String bodyText = String.format(controller.getString(R.string.vSharing_txtRemoveUserRequestBody), emailForDelete);
        infoDialog.setMessage(bodyText).setPositiveButton(R.string.vSettings_btnDelete, new SharingRemoveConfirmListener(this, emailForDelete))
                .setNegativeButton(R.string.vSettings_btnNo, new SharingRemoveCancelListener(this));
        // A null title leaves the dialog without a title.
        infoDialog.setTitle(null);
        infoDialog.create().show();
    }
}
