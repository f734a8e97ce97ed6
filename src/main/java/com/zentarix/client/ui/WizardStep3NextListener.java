/*
 * Click handler that opens the QR code step, passing the Wi-Fi name, Wi-Fi password and camera
 * name from WizardStep3Controller as intent extras.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

final class WizardStep3NextListener implements View.OnClickListener {

    /**
     * Контроллер.
     */
    private final WizardStep3Controller controller;

    /**
     * Конструктор.
     * @param aController Контроллер.
     */
    WizardStep3NextListener(final WizardStep3Controller aController) {
        this.controller = aController;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent = new Intent(this.controller, WizardStep3QrCodeController.class);
        // Values are read at click time, and WizardStep3QrCodeController has to read them under
        // these same three keys.
        intent.putExtra("wifiName", this.controller.wifiName);
        intent.putExtra("wifiPass", this.controller.wifiPass);
        intent.putExtra("cameraName", this.controller.cameraName);
        this.controller.startActivity(intent);
    }
}
