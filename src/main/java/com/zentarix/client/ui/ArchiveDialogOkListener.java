package com.zentarix.client.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zentarix.client.util.UrlFactory;

/**
 * Positive button of the no-archive dialog of {@link EventClickListener}: opens the cloud archive
 * offer in the browser, as the camera settings' archive row does.
 */
final class ArchiveDialogOkListener implements DialogInterface.OnClickListener {
    final EventClickListener listener;

    ArchiveDialogOkListener(EventClickListener listener) {
        this.listener = listener;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AllEventsListController controller = listener.eventsAdapter.controller;
        controller.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlFactory.getCloudArchiveUrl(controller))));
    }
}
