/*
 * Handles the trial proposal's open button. It commits dontShowTrialProposal as true, opens the
 * URL from UrlFactory.getTrialProposalUrl with ACTION_VIEW, and then cancels the dialog.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zentarix.client.util.UrlFactory;

final class TrialProposalOpenListener implements DialogInterface.OnClickListener {
    final PlayerController controller;

    TrialProposalOpenListener(PlayerController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.controller.getTrialPreferences().edit();
        // The flag is committed before the launch, so the proposal stays suppressed even if
        // startActivity throws.
        editor.putBoolean("dontShowTrialProposal", true);
        editor.commit();
        Uri uri = Uri.parse(UrlFactory.getTrialProposalUrl(this.controller));
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        this.controller.startActivity(intent);
        dialog.cancel();
    }
}
