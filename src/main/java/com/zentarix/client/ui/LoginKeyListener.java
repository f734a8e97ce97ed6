package com.zentarix.client.ui;

import android.view.KeyEvent;
import android.view.View;

/**
 * Key actions listener
 */
final class LoginKeyListener implements View.OnKeyListener {

    /** The controller */
    final LoginController controller;

    /**
     * Constructs listener for Enter button
     * @param controller caller instance
     */
    LoginKeyListener(final LoginController controller) {
        this.controller = controller;
    }

    /**
     * Called when a hardware key is dispatched to a view.
     * This allows listeners to get a chance to respond before
     * the target view.
     * Default implementation always returns false.
     *
     * @param view The view the key has been dispatched to.
     * @param keyCode The code for the physical key that was pressed
     * @param event The KeyEvent object containing full information about
     *        the event.
     * @return True if the listener has consumed the event, false otherwise.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_ENTER) {
            // Acting only on ACTION_UP makes one Enter press submit once, not on both key down and
            // key up.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                LoginController.submitLogin(controller);
            }
        }
        // Returns false even after submitting, so the view still handles the key itself.
        return false;
    }
}
