/*
 * Makes the attached view act like the system back key by forwarding each click to the wizard step
 * controller's onBackPressed.
 */
package com.zentarix.client.ui;

import android.view.View;

final class WizardStep5BackListener implements View.OnClickListener {
    final WizardStep5Controller controller;

    WizardStep5BackListener(WizardStep5Controller controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        controller.onBackPressed();
    }
}
