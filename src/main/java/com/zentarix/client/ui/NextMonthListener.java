/*
 * Delegates a click to the calendar controller's goToNextMonth, keeping no state of its own.
 */
package com.zentarix.client.ui;

import android.view.View;

final class NextMonthListener implements View.OnClickListener {
    final CalendarController controller;
    NextMonthListener(CalendarController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) { controller.goToNextMonth(); }
}
