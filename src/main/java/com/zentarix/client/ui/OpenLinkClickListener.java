/*
 * Click handler that opens the cloud archive address from UrlFactory in whatever app handles a
 * VIEW intent for it, started from the player screen.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.zentarix.client.util.UrlFactory;

final class OpenLinkClickListener implements View.OnClickListener {
    final PlayerController controller;

    OpenLinkClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        this.controller.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(UrlFactory.getCloudArchiveUrl(this.controller))));
    }
}
