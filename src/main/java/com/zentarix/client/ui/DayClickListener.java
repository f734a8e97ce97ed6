/*
 * Selects a calendar day on click. The day passed is startDay - dayOffset + 1, so startDay 9 with
 * offset 3 selects day 7.
 */
package com.zentarix.client.ui;

import android.view.View;

final class DayClickListener implements View.OnClickListener {
    final int startDay, dayOffset;
    final CalendarController controller;
    DayClickListener(CalendarController controller, int dayNum, int dayPageOffset) {
        this.controller = controller;
        startDay = dayNum;
        dayOffset = dayPageOffset;
    }
    @Override
    public final void onClick(View v) {
        CalendarController.selectDay(controller, startDay-dayOffset+1);
    }
}
