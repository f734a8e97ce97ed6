/*
 * Keeps the feedback submit button enabled only while the watched text holds at least one
 * character.
 */
package com.zentarix.client.ui;

import android.text.Editable;
import android.text.TextWatcher;

final class FeedbackTextWatcher implements TextWatcher {
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
    }

    @Override
    public final void onTextChanged(CharSequence sequence, int i, int i2, int i3) {
        // Deleting the last character disables the button again, and typing one enables it.
        feedbackController.submitButton.setEnabled(sequence.toString().length() > 0);
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    FeedbackTextWatcher(FeedbackController feedbackController) {
        this.feedbackController = feedbackController;
    }

    final FeedbackController feedbackController;
}
