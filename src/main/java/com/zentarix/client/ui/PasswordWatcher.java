/*
 * Keeps the reset-password request button enabled only while the email field is non-empty, checked
 * again on every text change.
 */
package com.zentarix.client.ui;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Text watcher.
 */
final class PasswordWatcher implements TextWatcher {
    private final ResetPasswordController controller;

    PasswordWatcher(ResetPasswordController controller) {
        this.controller = controller;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the controller's emailInput rather than the changed text s; whitespace alone
        // counts as non-empty and enables the button.
        String login = controller.emailInput.getText().toString();
        controller.requestButton.setEnabled(!login.equals(""));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
