/*
 * Flips password visibility on each click of the item's toggle.
 */
package com.zentarix.client.widget;

import android.view.View;

final class InputItemClickListener implements View.OnClickListener {

    final InputItem item;
    boolean toggled;

    InputItemClickListener(final InputItem item) {
        this.item = item;
        // Starts true, meaning hidden, so the first click shows the password.
        toggled = true;
    }

    @Override
    public final void onClick(final View v) {
        if (toggled) {
            toggled = false;
            item.showPassword();
        } else {
            toggled = true; // hide password
            item.hidePassword();
        }
    }

}
