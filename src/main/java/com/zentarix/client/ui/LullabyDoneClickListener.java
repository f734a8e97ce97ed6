/*
 * Closes the lullaby popup with RESULT_OK, returning the controller's current lullabyState to the
 * caller under the "reqLullaby" extra.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * The lullaby done button listener.
 */
final class LullabyDoneClickListener implements View.OnClickListener {
    private final PopupLullabyController controller;

    LullabyDoneClickListener(PopupLullabyController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        intent.putExtra("reqLullaby", controller.lullabyState);
        // The result must be set before finish so the starting activity receives it.
        controller.setResult(Activity.RESULT_OK, intent);
        controller.finish();
    }
}
