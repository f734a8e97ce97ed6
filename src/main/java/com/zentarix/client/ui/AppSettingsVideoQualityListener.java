/*
 * Opens the video quality settings screen on click, passing the current quality from
 * AppSettingsController.getVideoQuality under the extra "VALUE_KEY". The request code 0 is the one
 * the controller receives when that screen returns a result.
 */
package com.zentarix.client.ui;

import android.content.Intent;
import android.view.View;

final class AppSettingsVideoQualityListener implements android.view.View.OnClickListener
{
    AppSettingsVideoQualityListener(AppSettingsController controller)
    {
        super();
        this.controller = controller;
    }

    public final void onClick(View view)
    {
        Intent intent = new Intent(controller, VideoQualityAppSettingsController.class);
        intent.putExtra("VALUE_KEY", AppSettingsController.getVideoQuality(controller));
        controller.startActivityForResult(intent, 0);
    }

    final AppSettingsController controller;
}
