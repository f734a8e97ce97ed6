/*
 * Routes a click to LogoutHelper.confirmLogout, handing it the settings controller together with
 * its session id and demo flag.
 */
package com.zentarix.client.ui;

import android.view.View;

final class AppSettingsSaveListener implements android.view.View.OnClickListener
{
    AppSettingsSaveListener(AppSettingsController controller)
    {
        super();
        this.controller = controller;
    }

    public final void onClick(View view)
    {
        LogoutHelper.confirmLogout(controller, controller.sessionId, controller.isDemo);
    }

    final AppSettingsController controller;
}
