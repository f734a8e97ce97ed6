package com.zentarix.client.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Edit fields monitor
 */
final class LoginFieldWatcher implements TextWatcher {

    /** The controller */
    final LoginController controller;

    /**
     * Constructs listener for edit field changes
     * @param controller caller instance
     */
    LoginFieldWatcher(final LoginController controller) {
        this.controller = controller;
    }

    /**
     * Nothing is done here. The button state is updated in onTextChanged.
     */
    @Override
    public void afterTextChanged (Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * This method is called to notify you that, within s, the count characters
     * beginning at start have just replaced old text that had length before.
     * It is an error to attempt to make changes to s from this callback.
     *
     * @param s s is the current text
     * @param start start is the beginning of the text, calculated in Unicode
     *              code units
     * @param before before is the length of the replaced text,
     *               calculated in Unicode code units
     * @param count count is the number of characters of the new text,
     *              calculated in Unicode code units
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both fields are read directly, not s, so one watcher serves either field.
        // Whitespace-only text counts as filled.
        controller.loginButton.setEnabled(
                !controller.loginInput.getText().toString().
                        equals("") && !controller.passwordInput.getText().toString().equals(""));

    }
}
