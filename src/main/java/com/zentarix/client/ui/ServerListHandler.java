/*
 * Delivers camera previews to the cameras list on the handler's thread. Each message must carry a
 * Bundle in obj holding sid, cid, preview and timestamp, which are unpacked and passed to
 * applyPreview.
 */
package com.zentarix.client.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zentarix.client.model.CameraBinaryPreview;

final class ServerListHandler extends Handler {
    final CamerasListController controller;

    ServerListHandler(CamerasListController controller) {
        super();
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        Bundle b = (Bundle) msg.obj;
        String sid = b.getString("sid");
        // A missing cid becomes -1, and a missing preview yields a null picture.
        Integer cameraId = b.getInt("cid", -1);
        CameraBinaryPreview preview = b.getParcelable("preview");
        Bitmap picture = preview != null ? preview.getBitmap() : null;
        long timestamp = b.getLong("timestamp");
        controller.applyPreview(sid, cameraId, picture, timestamp);
    }
}
