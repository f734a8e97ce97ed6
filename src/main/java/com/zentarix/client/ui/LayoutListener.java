/*
 * One-shot layout listener. After a layout pass, when both video dimensions are above zero, it
 * sends message 0 to uiHandler; 0 is the code UiMessageHandler uses for resizing the surface. It
 * then unregisters itself, so a zero size skips the resize without the listener staying
 * registered.
 */
package com.zentarix.client.ui;

import android.os.Message;
import android.view.ViewTreeObserver;

import com.zentarix.client.util.AppUtils;

final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PlayerController controller;

    LayoutListener(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void onGlobalLayout() {
        this.controller.log.debug(null);
        if (this.controller.videoWidth > 0 && this.controller.videoHeight > 0) {
            Message msg = this.controller.uiHandler.obtainMessage(0);
            this.controller.uiHandler.sendMessage(msg);
        }
        AppUtils.removeGlobalLayoutListener(this.controller.playerLayout.getViewTreeObserver(), this);
    }
}
