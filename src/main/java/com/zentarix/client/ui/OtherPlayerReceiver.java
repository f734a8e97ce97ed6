/*
 * Closes this player with RESULT_CANCELED when a broadcast says another player started. A player
 * recognises its own broadcast because the "message" extra equals its instanceId.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class OtherPlayerReceiver extends BroadcastReceiver {
    final PlayerController controller;

    OtherPlayerReceiver(PlayerController controller) {
        this.controller = controller;
    }

    public final void onReceive(Context context, Intent intent) {
        // A null intent or a missing "message" extra is ignored.
        if(intent != null) {
            String message = intent.getStringExtra("message");
            if(message != null) {
                // Only a different instance id finishes this activity, so a player never closes
                // itself on its own broadcast.
                if(!message.equals(this.controller.instanceId)) {
                    this.controller.log.debug("other player started, stopping...");
                    this.controller.setResult(Activity.RESULT_CANCELED);
                    this.controller.finish();
                }

            }
        }
    }
}
