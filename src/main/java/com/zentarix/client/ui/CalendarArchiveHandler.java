/*
 * Applies archive loading states to the calendar screen from messages posted to this Handler.
 * Message code 0 means the archive is ready: the cover is hidden and the calendar is rendered.
 * Code 1 shows a progress state and code 2 shows an error state with a retry prompt; both clear
 * archiveDays and show the cover. Any other code is ignored.
 */
package com.zentarix.client.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.zentarix.insighthd.R;

final class CalendarArchiveHandler extends Handler
{
    CalendarArchiveHandler(CalendarController controller)
    {
        super();
        this.controller = controller;
    }

    public final void handleMessage(Message msg)
    {
        switch(msg.what)
        {
            case 2:
                controller.archiveDays = null;
                // animateCalendarState receives true for the error and loading states and false on
                // success.
                CalendarController.animateCalendarState(controller, true);
                controller.coverLayout.setVisibility(View.VISIBLE);
                controller.progressBar.setVisibility(View.GONE);
                controller.retryText.setVisibility(View.VISIBLE);
                String text = (String)msg.obj;
                TextView textView = controller.statusText;
                // A null obj means no text came with the failure, so the generic archive error
                // string is shown instead.
                if(text == null)
                    text = controller.getString(R.string.msgArchiveOther);
                textView.setText(text);
                return;

            case 1:
                controller.archiveDays = null;
                CalendarController.animateCalendarState(controller, true);
                controller.coverLayout.setVisibility(View.VISIBLE);
                controller.progressBar.setVisibility(View.VISIBLE);
                controller.retryText.setVisibility(View.GONE);
                // The first attempt shows plain loading text; later attempts show a one-based
                // attempt number, so loadAttempts 2 displays attempt 3.
                if(controller.loadAttempts == 0)
                {
                    controller.statusText.setText(controller.getString(R.string.msgArchiveLoading));
                    return;
                }
                TextView statusView = controller.statusText;
                String format = controller.getString(R.string.msgArchiveLoadingAttempt);
                Object args[] = new Object[1];
                args[0] = Integer.valueOf(controller.loadAttempts + 1);
                statusView.setText(String.format(format, args));
                return;

            case 0:
                CalendarController.animateCalendarState(controller, false);
                controller.coverLayout.setVisibility(View.GONE);
                controller.renderCalendar();
                return;
        }
    }

    final CalendarController controller;

}
