/*
 * Interprets the reply to sending a push-to-talk recording. A true status is treated as a failure;
 * a false status whose ErrorDescription type is ERR_REPLY counts as delivered, showing success,
 * waiting two seconds on the calling thread and then closing the screen; any other error type
 * shows its code.
 */
package com.zentarix.client.ui;

import android.os.Bundle;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;

/**
 * Sending audio record response callback.
 */
final class PushToTalkRequestCallback implements RequestCallback {
    final PushToTalkController controller;

    PushToTalkRequestCallback(PushToTalkController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Long reqId, boolean status, Bundle bundle) {
        controller.log.info("PTT: sending record request complete");
        if (status) {
            controller.log.warn("PTT: impossible!");
            controller.runOnUiThread(new PushToTalkFailRunnable(this));
        } else {
            ErrorDescription ed = (ErrorDescription) bundle.getParcelable("reqError");
            if (ed.getType() == ErrorCode.ERR_REPLY) {
                controller.log.info("PTT: complete ok");
                controller.runOnUiThread(new PushToTalkSuccessRunnable(this));
                try {
                    // The sleep blocks this callback's thread, not the UI, so the success view
                    // stays visible first; the finally posts the finish even if interrupted.
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    controller.runOnUiThread(new PushToTalkFinishRunnable(this));
                }
            } else {
                if (ed.getType() == ErrorCode.ERR_PROTOCOL) {
                    controller.log.info("PTT: http error: " + ed.getCode());
                } else {
                    controller.log.warn("PTT: unexpected error type: " + ed.getType() + "!");
                }
                final int resultCode = ed.getCode();
                controller.runOnUiThread(new PushToTalkErrorCodeRunnable(this, resultCode));
            }

        }
    }
}
