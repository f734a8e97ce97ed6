/*
 * Starts the logout confirmation for the menu's session by passing its session id and demo flag to
 * LogoutHelper.confirmLogout.
 */
package com.zentarix.client.ui;

import android.view.View;

/**
 * Logout button listener.
 */
final class MenuClickListener implements View.OnClickListener {
    private final PopupMenuController controller;

    MenuClickListener(PopupMenuController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        LogoutHelper.confirmLogout(controller, controller.sessionId, controller.isDemo);
    }
}
