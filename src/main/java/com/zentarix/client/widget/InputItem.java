/*
 * Builds a labelled text field from a layout and sets its keyboard type and hint from styled
 * attributes, where kind 0 is plain text, 1 email and 2 password. Password fields start masked;
 * hidePassword and showPassword swap the input type, the toggle icon and the masking while keeping
 * the cursor. The toggle's click listener and the field's focus listener both hold this view and
 * call back into it. setText sets textChanged for password fields and onFieldCleared clears it.
 */
package com.zentarix.client.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.zentarix.client.ui.TypefaceUtils;
import com.zentarix.insighthd.R;
import com.zentarix.resources.Styleable;

/**
 * Custom view for input items
 * */
public class InputItem extends RelativeLayout {

    // text field
    protected EditText editText;

    /**
     * Stays null for InputComboItem because its lookup is skipped, hence the null checks before
     * each use.
     */
    ImageButton passwordToggle;
    // input kind: 0 - text, 1 - email, 2 - password
    private int kind = 0;

    /**
     * Set by setText on password fields and reset by onFieldCleared.
     */
    boolean textChanged = false;

    public InputItem(Context context) {
        this(context, null);
    }

    public InputItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    // hide password
    void hidePassword() {

        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            inputType |= 0x01;
        }

        applyInputType(inputType);
        if (passwordToggle != null) {
            passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_1));
        }
        // The selection is saved before the transformation method changes and restored after, so
        // the cursor stays where the user left it.
        final int start = editText.getSelectionStart();
        final int end = editText.getSelectionEnd();

        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        editText.setSelection(start, end);
    }

    // show password
    void showPassword() {

        int inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            inputType |= 0x01;
        }

        applyInputType(inputType);
        if (passwordToggle != null) {
            passwordToggle.setImageDrawable(getResources().getDrawable(R.drawable.icon_eye_2));
        }
        final int start = editText.getSelectionStart();
        final int end = editText.getSelectionEnd();

        // A null transformation shows the characters as typed.
        editText.setTransformationMethod(null);
        editText.setSelection(start, end);
    }

    // a cleared password field keeps what is typed next
    final void onFieldCleared() {
        textChanged = false;
    }

    // set input type
    private void applyInputType(int inputType) {
        editText.setInputType(inputType);
        // The Roboto typeface is set again after every input type change, since a password input
        // type can switch the field to a monospace font.
        editText.setTypeface(TypefaceUtils.getRobotoRegular(getContext()));
    }

    public InputItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(attrs);
    }

    // initialize input
    private void initialize(AttributeSet attrs) {

        // The layout follows the runtime class, so the combo subclass gets its drop-down layout;
        // it is inflated into this view, and the context must be an Activity or the cast throws
        // ClassCastException.
        final int layoutId = this instanceof InputComboItem ? R.layout.input_combo_item : R.layout.input_item;

        ((Activity) getContext()).getLayoutInflater()
                .inflate(layoutId, this, true);

        if (!(this instanceof InputComboItem)) {
            passwordToggle = (ImageButton) findViewById(R.id.hidePassword);
            passwordToggle.setOnClickListener(new InputItemClickListener(this));
        }

        editText = (EditText) this.findViewById(R.id.edit);
        // The inner field's id is offset from the container's id so several inputs in one screen
        // don't share the same inner id.
        editText.setId(this.getId() + 1000);
        editText.setTypeface(TypefaceUtils.getRobotoRegular(getContext()));

        // Local copy of the kind; with no attributes the field keeps 0 and the input stays plain
        // text.
        int kind = 0;
        String hint;

        if (attrs != null) {
            final TypedArray s = getContext().obtainStyledAttributes(
                    attrs, Styleable.inputItem, 0, 0);
            if (s != null) {
                try {
                    // Attribute index 1 holds the kind and index 0 the hint.
                    kind = s.getInt(1, 0);
                    this.kind = kind;
                    if (kind == 2) {
                        hidePassword();
                        // Only password fields get the focus listener.
                        editText.setOnFocusChangeListener(new InputItemFocusListener(this));
                    } else if (kind == 1) {
                        int inputType = InputType.TYPE_CLASS_TEXT;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            inputType |= 0x20;
                        } else {
                            inputType |= 0x90;
                        }

                        applyInputType(inputType);
                    } else {
                        applyInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    // The toggle shows only for password fields.
                    if (passwordToggle != null)
                        passwordToggle.setVisibility(kind == 2 ? View.VISIBLE
                                : View.GONE);
                    hint = s.getString(0);
                    if (hint != null) {
                        editText.setHint(hint);
                    }

                } finally {
                    // Recycling sits in finally so the TypedArray is returned even if a setter
                    // throws.
                    s.recycle();
                }
            }
        }
    }

    // invalidate view
    private void refreshView() {
        // Forces a redraw and relayout after the hint or text changes.
        editText.invalidate();
        editText.requestLayout();
    }

    public final void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public final void setHint(CharSequence hint) {
        editText.setHint(hint);

        refreshView();
    }

    public final Editable getText() {
        return editText.getText();
    }

    public final void setText(CharSequence text) {
        editText.setText(text);

        // For password fields a non-empty text hides the toggle and an empty one shows it; text
        // must not be null here.
        if (this.kind == 2) {
            textChanged = true;
            if (passwordToggle != null)
                passwordToggle.setVisibility(text.length() > 0 ? View.GONE : View.VISIBLE);
        }

        refreshView();
    }

    /**
     * Key listeners go to the inner field, which is what takes focus and key events, not the
     * container.
     */
    @Override
    public void setOnKeyListener(View.OnKeyListener listener) {
        editText.setOnKeyListener(listener);
    }
}
