/*
 * Handles a click on an event row whose tag is a CameraEvent. It finds the event's server and
 * camera, and then does one of two things. If a camera with a cloud archive is found, the adapter
 * opens the event directly. Otherwise it shows a dialog that cannot be cancelled and has three
 * buttons. Each button listener gets this listener, and the neutral one also gets the camera, the
 * view and the event.
 */
package com.zentarix.client.ui;

import android.app.AlertDialog;
import android.view.View;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.model.CameraEvent;
import com.zentarix.client.model.VideoCamera;
import com.zentarix.client.model.VideoServer;
import com.zentarix.insighthd.R;

final class EventClickListener implements View.OnClickListener {

    EventClickListener(EventsAdapter eventsAdapter) {
        this.eventsAdapter = eventsAdapter;
    }

    @Override
    public final void onClick(final View view) {
        final CameraEvent event = (CameraEvent) view.getTag();
        final VideoServer server = ZentaRixApplication.findServer(event.getServerId());
        boolean audioEnabled = false;
        VideoCamera camera = null;
        // If there is no server, or the server is empty, camera stays null and the dialog path is
        // taken.
        if (server != null && server.size() > 0) {
            try {
                // A camera id that is not a number, for example null or empty text, falls back to
                // the server's first camera.
                camera = server.getCameraById(Integer.parseInt(event.getCameraId()));
            } catch (NumberFormatException e) {
                eventsAdapter.log.debug("no cameraId in event; using first camera");
                camera = (VideoCamera) server.get(0);
            }
            // Only a camera that was found and has a cloud archive takes the direct path.
            audioEnabled = camera != null && camera.hasCloudArchive();
        }
        if (audioEnabled) {
            eventsAdapter.openEvent(camera, view, event, false);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(eventsAdapter.controller);
            AlertDialog avd = builder.setTitle(null)
                    .setMessage(R.string.vEvents_noRemoteAlertMessage)
                    .setCancelable(false)
                    .setNeutralButton(
                            R.string.vEvents_noRemoteAlertNeutral,
                            new ArchiveDialogClickListener(this, camera, view, event)
                    ).setPositiveButton(
                            R.string.vEvents_noRemoteAlertPositive,
                            new ArchiveDialogOkListener(this)
                    ).setNegativeButton(
                            eventsAdapter.controller.getString(android.R.string.cancel),
                            new ConfirmDialogCancelListener(this)
                    ).create();
            avd.show();
        }
    }

    final EventsAdapter eventsAdapter;
}
