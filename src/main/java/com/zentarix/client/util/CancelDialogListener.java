/*
 * Click listener that cancels whichever dialog it is attached to, for any button.
 */
package com.zentarix.client.util;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
