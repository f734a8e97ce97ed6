package com.zentarix.client.ui;

import android.view.View;
import android.content.Intent;
import android.net.Uri;

import com.zentarix.client.util.UrlFactory;

final class ConfigureNowClickListener implements View.OnClickListener {
    final PlayerController controller;

    ConfigureNowClickListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onClick(View v) {
        // The owner of a camera that is not paid for opens the payment page in a viewer.
        this.controller.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(UrlFactory.getPayUrl(this.controller))));
    }
}
