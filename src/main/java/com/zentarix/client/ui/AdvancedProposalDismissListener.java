/*
 * Stores a preference flag and then cancels the dialog, as the click handler for one of the
 * advanced-proposal dialog's buttons. Because commit writes the flag synchronously, it is on disk
 * before the dialog closes.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Holds the PlayerController whose trial preferences the click updates.
 */
final class AdvancedProposalDismissListener implements DialogInterface.OnClickListener {
    final PlayerController controller;

    AdvancedProposalDismissListener(PlayerController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.controller.getTrialPreferences().edit();
        editor.putBoolean("dontShowAdvancedProposal", true);
        // The dontShowAdvancedProposal key is set to true and never reset here, so the choice
        // persists.
        editor.commit();
        dialog.cancel();
    }
}
