/*
 * On click, sets the "dontShowAgain" preference, opens the app's store listing through a market
 * URI built from the package name, and then dismisses the dialog.
 */
package com.zentarix.client.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateAppDialogListener implements android.view.View.OnClickListener {
    final Context context;
    final Dialog dialog;
    final android.content.SharedPreferences.Editor editor;

    RateAppDialogListener(android.content.SharedPreferences.Editor editor, Context context, Dialog dialog) {
        this.editor = editor;
        this.context = context;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        // With a null editor the flag is not saved, but the store page still opens.
        if(editor != null)
        {
            editor.putBoolean("dontShowAgain", true);
            editor.commit();
        }
        context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse((new StringBuilder()).append("market://details?id=").append("com.zentarix.insighthd").toString())));
        dialog.dismiss();
    }
}
