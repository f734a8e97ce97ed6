package com.zentarix.client.ui;

import android.view.View;
import android.content.Intent;

final class ChooseDayClickListener implements View.OnClickListener {
    final PlayerController controller;

    ChooseDayClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        // Demo users only get the notice. Otherwise the calendar opens at the shown day and its
        // result (request code 0) loads the chosen day.
        if (this.controller.isDemo) {
            this.controller.demoDialog = DemoNoticeFactory.createDemoArchiveNotice(this.controller);
        } else {
            this.controller.archiveBar.setEnabled(false);
            Intent intent = new Intent(this.controller, CalendarController.class);
            intent.putExtra("sessionId", this.controller.sessionId);
            intent.putExtra("sid", this.controller.serverId);
            intent.putExtra("cid", this.controller.cameraId.intValue());
            intent.putExtra("timestamp", this.controller.timeline.getCurrentDayMillis());
            this.controller.startActivityForResult(intent, 0);
        }
    }
}
