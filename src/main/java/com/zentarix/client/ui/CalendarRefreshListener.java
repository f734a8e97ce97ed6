/*
 * Moves the calendar to the previous month whenever the attached view is clicked, by calling
 * goToPreviousMonth on the controller.
 */
package com.zentarix.client.ui;

import android.view.View;

final class CalendarRefreshListener implements android.view.View.OnClickListener {
    final CalendarController controller;

    CalendarRefreshListener(CalendarController controller) {
        this.controller = controller;
    }

    public final void onClick(View view) {
        controller.goToPreviousMonth();
    }
}
