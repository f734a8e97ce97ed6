/*
 * Opens the suggestion drop-down of the item's text field on every click; editText must be an
 * AutoCompleteTextView for the cast.
 */
package com.zentarix.client.widget;

import android.view.View;
import android.widget.AutoCompleteTextView;

final class InputComboClickListener implements View.OnClickListener {

    final InputComboItem item;

    InputComboClickListener(final InputComboItem item) {
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        ((AutoCompleteTextView)item.editText).showDropDown();
    }

}
