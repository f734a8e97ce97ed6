/*
 * Handles the trial proposal's dismiss button by recording when the proposal was last shown and
 * cancelling the dialog.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

final class TrialProposalDismissListener implements DialogInterface.OnClickListener {
    final PlayerController controller;

    TrialProposalDismissListener(PlayerController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.controller.getTrialPreferences().edit();
        // Unlike the open button, it stores a time in milliseconds rather than a permanent
        // suppress flag.
        editor.putLong("lastTimeTrialProposed", System.currentTimeMillis());
        editor.commit();
        dialog.cancel();
    }
}
