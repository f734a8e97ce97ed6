/*
 * Handles the advanced-proposal dialog's open button. It sets the same suppress flag as the
 * dismiss button, opens the URL from UrlFactory.getTrialProposalUrl in a viewer chosen by the
 * system, and then cancels the dialog.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.zentarix.client.util.UrlFactory;

final class AdvancedProposalOpenListener implements DialogInterface.OnClickListener {
    final PlayerController controller;

    AdvancedProposalOpenListener(PlayerController controller) {
        this.controller = controller;
    }

    public final void onClick(DialogInterface dialog, int which) {
        SharedPreferences.Editor editor = this.controller.getTrialPreferences().edit();
        // The flag is committed before the browser is launched, so the proposal stays suppressed
        // even if starting the activity fails.
        editor.putBoolean("dontShowAdvancedProposal", true);
        editor.commit();
        Uri uri = Uri.parse(UrlFactory.getTrialProposalUrl(this.controller));
        // An ACTION_VIEW intent lets the platform pick the app that handles the parsed URI.
        Intent intent = new Intent("android.intent.action.VIEW", uri);
        this.controller.startActivity(intent);
        dialog.cancel();
    }
}
