/*
 * A click on the bound view starts the setup wizard through the cameras list controller; nothing
 * is reloaded here.
 */
package com.zentarix.client.ui;

import android.view.View;

final class CamerasListRefreshClickListener implements View.OnClickListener {
    final CamerasListController controller;
    CamerasListRefreshClickListener(CamerasListController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        controller.startSetupWizard();
    }
}
