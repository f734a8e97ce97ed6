package com.zentarix.client.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zentarix.client.model.ObjectsRoster;
import com.zentarix.insighthd.R;

/**
 * Archive records loading on the main thread: 0 loading, 1 failed (obj: error text or null),
 * 2 records arrived (obj: ObjectsRoster of ArchiveRecord), 3 no records.
 */
final class ArchiveLoaderHandler extends Handler {
    final PlayerController controller;

    ArchiveLoaderHandler(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        View loader = this.controller.findViewById(R.id.loutArchLoader);
        switch (msg.what) {
            case 0:
                loader.setVisibility(View.VISIBLE);
                break;
            case 1:
                loader.setVisibility(View.GONE);
                this.controller.log.error("archive records not loaded: " + msg.obj);
                break;
            case 2:
                this.controller.timeline.setRecords((ObjectsRoster) msg.obj);
                loader.setVisibility(View.GONE);
                PlayerController.enableTimeline(this.controller);
                // A requested archive time starts playing the record at that time.
                if (this.controller.requestedTime != 0L) {
                    this.controller.timeline.selectRecordAt(this.controller.requestedTime);
                }
                break;
            case 3:
                this.controller.timeline.setRecords(null);
                loader.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }
}
