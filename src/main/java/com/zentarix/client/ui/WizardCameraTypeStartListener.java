/*
 * Click handler that moves from the camera type screen to WizardStartController with a plain
 * intent carrying no extras or flags. The clicked view is ignored.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

final class WizardCameraTypeStartListener implements View.OnClickListener {

    /**
     * Активити.
     */
    private final WizardCameraTypeController controller;

    /**
     * Конструктор.
     * @param aController Активити.
     */
    WizardCameraTypeStartListener(final WizardCameraTypeController aController) {
        this.controller = aController;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.controller, WizardStartController.class);
        this.controller.startActivity(intent);
    }
}
