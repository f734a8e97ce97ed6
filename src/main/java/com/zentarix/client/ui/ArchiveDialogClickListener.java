/*
 * Dialog button handler that opens one camera event. It keeps the controller, camera, view and
 * event given at construction and, whichever button is pressed, hands them to the controller's
 * events adapter with a final argument of true.
 */
package com.zentarix.client.ui;

import android.content.DialogInterface;
import android.view.View;

import com.zentarix.client.model.CameraEvent;
import com.zentarix.client.model.VideoCamera;

final class ArchiveDialogClickListener implements DialogInterface.OnClickListener {
    final EventClickListener controller;
    final VideoCamera camera;
    final CameraEvent event;
    final View view;

    ArchiveDialogClickListener(EventClickListener controller, VideoCamera videoCamera, View view, CameraEvent cameraEvent) {
        this.controller = controller;
        this.camera = videoCamera;
        this.view = view;
        this.event = cameraEvent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        this.controller.eventsAdapter.openEvent(this.camera, this.view, this.event, true);
    }
}
