/*
 * Click handler that only finishes the WizardStep3QrCodeController activity, ignoring the clicked
 * view, so it behaves exactly like the back handler.
 */
package com.zentarix.client.ui;

import android.view.View;

final class QrCodeDoneClickListener implements View.OnClickListener {

    /**
     * Контроллер.
     */
    private final WizardStep3QrCodeController controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    QrCodeDoneClickListener(final WizardStep3QrCodeController aController) {
        this.controller = aController;
    }

    @Override
    public void onClick(final View alert) {
        this.controller.finish();
    }
}
