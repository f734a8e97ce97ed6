/*
 * Opens the cloud archive in whichever app handles the address: on a click, the URL built from the
 * settings controller is parsed and launched as a view intent through that same controller.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zentarix.client.util.UrlFactory;

final class ArchiveClickListener implements View.OnClickListener {
    final CameraSettingsController controller;
    ArchiveClickListener(CameraSettingsController controller) { this.controller = controller; }
    @Override
    public final void onClick(View v) {
        String site = UrlFactory.getCloudArchiveUrl(controller);
        final Uri uri = Uri.parse(site);

        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        controller.startActivity(intent);
    }
}
