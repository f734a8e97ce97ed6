/*
 * Routes the result of a lullaby request to the controller's handlers: success sends the parsed
 * LullabyState to stateHandler, or a message with no obj if parsing throws, and failure sends an
 * ErrorDescription to volumeHandler.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.os.Message;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.LullabyState;

final class LullabyRequestCallback implements RequestCallback {
    private final PopupLullabyController controller;

    LullabyRequestCallback(PopupLullabyController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Long reqId, boolean status, Bundle bundle) {
        if (status) {
            controller.log.info("");
            try {
                // Any exception here, such as a null bundle or a value of another type, falls to
                // the catch, which sends stateHandler a message whose obj is null.
                LullabyState lullaby = (LullabyState) bundle.getParcelable("reqResult");
                Message msg = Message.obtain(controller.stateHandler, 0, lullaby);
                controller.stateHandler.sendMessage(msg);
            } catch (Exception e) {
                Message msg = Message.obtain(controller.stateHandler);
                controller.stateHandler.sendMessage(msg);
            }
        } else {
            ErrorDescription ed = new ErrorDescription();
            // Without a bundle an empty ErrorDescription is sent; with one, the parcelable under
            // "reqError" replaces it and is null if that key is absent.
            if (bundle != null) {
                ed = (ErrorDescription) bundle.getParcelable("reqError");
            }
            Message msg = Message.obtain(controller.volumeHandler, 0, ed);
            controller.volumeHandler.sendMessage(msg);
        }
    }
}
