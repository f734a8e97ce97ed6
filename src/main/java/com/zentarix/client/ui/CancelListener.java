/*
 * Forwards a click on its view to the calendar controller's cancel method, keeping no state.
 */
package com.zentarix.client.ui;

import android.view.View;

final class CancelListener implements View.OnClickListener {
    final CalendarController controller;
    CancelListener(CalendarController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        controller.cancel();
    }
}
