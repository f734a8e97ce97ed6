/*
 * Click handler that finishes the WizardStep3QrCodeController activity, ignoring which view was
 * clicked; it keeps no other state.
 */
package com.zentarix.client.ui;

import android.view.View;

final class QrCodeBackClickListener implements View.OnClickListener {

    /**
     * Контроллер.
     */
    private final WizardStep3QrCodeController controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    QrCodeBackClickListener(final WizardStep3QrCodeController aController) {
        this.controller = aController;
    }

    @Override
    public void onClick(final View alert) {
        this.controller.finish();
    }
}
