/*
 * On click, records the "dontShowAgain" preference as true and then dismisses the dialog.
 */
package com.zentarix.client.ui;

import android.app.Dialog;
import android.view.View;

final class DontShowAgainDismissListener implements android.view.View.OnClickListener {
    final Dialog dialog;
    final android.content.SharedPreferences.Editor editor;

    DontShowAgainDismissListener(android.content.SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    public final void onClick(View view) {
        // A null editor skips saving, so the dialog still closes but the choice is not stored.
        if(editor != null)
        {
            editor.putBoolean("dontShowAgain", true);
            // commit writes synchronously, so the flag is stored before the dialog closes.
            editor.commit();
        }
        dialog.dismiss();
    }
}
