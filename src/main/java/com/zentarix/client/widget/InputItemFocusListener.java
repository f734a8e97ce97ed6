/*
 * When the item's field gains focus after its text changed, clears the text, notifies the item and
 * shows the password toggle if one exists; losing focus does nothing.
 */
package com.zentarix.client.widget;

import android.view.View;

final class InputItemFocusListener implements View.OnFocusChangeListener {

    final InputItem item;

    InputItemFocusListener(final InputItem item) {
        this.item = item;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (item.textChanged) {
                item.editText.setText("");
                item.onFieldCleared();
                if (item.passwordToggle != null) {
                    item.passwordToggle.setVisibility(View.VISIBLE);
                }
            }
        }
    }

}
