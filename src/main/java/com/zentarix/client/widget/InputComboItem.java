/*
 * Adds a drop-down button to the text input of InputItem; InputItem inflates the combo layout when
 * it sees this subclass, so the button exists once the superclass constructor returns. Clicks go
 * to an InputComboClickListener built with this view. setItems attaches strings as suggestions to
 * the inherited text field.
 */
package com.zentarix.client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;

import com.zentarix.insighthd.R;

/**
 * Text input with drop-down list
 * */
public class InputComboItem extends InputItem {

    private ImageButton dropDownButton;

    public InputComboItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs after the superclass has inflated the layout, which is what makes the button lookup
        // succeed.
        refreshView();
    }

    public InputComboItem(Context context) {
        // Delegates to the two-argument constructor, so refreshView runs once.
        this(context, null);
    }

    public InputComboItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        refreshView();
    }

    private void refreshView() {
        dropDownButton = (ImageButton) findViewById(R.id.btnShowDropDown);
        dropDownButton.setOnClickListener(new InputComboClickListener(this));
    }

    /**
     * Hides the drop-down button.
     */
    public final void disableSuggestions() {
        // GONE also frees the space the button took.
        dropDownButton.setVisibility(View.GONE);
    }

    public final void setItems(final String[] items) {

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getContext(),
                android.R.layout.simple_dropdown_item_1line, items);
        // The inherited field must be an AutoCompleteTextView in the combo layout, or this cast
        // throws ClassCastException.
        final AutoCompleteTextView actv = (AutoCompleteTextView) editText;
        actv.setAdapter(adapter);

    }

}
