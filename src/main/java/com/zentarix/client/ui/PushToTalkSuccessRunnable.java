/*
 * Shows the sent state on the UI thread: hides the progress bar, turns the start button into the
 * check image and sets the sent hint.
 */
package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.insighthd.R;

final class PushToTalkSuccessRunnable implements Runnable {
    final PushToTalkRequestCallback parent;

    PushToTalkSuccessRunnable(PushToTalkRequestCallback parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        parent.controller.progressBar.setVisibility(View.GONE);
        parent.controller.startButton.setBackgroundResource(R.drawable.ptt_check);
        parent.controller.hintText.setText(parent.controller.getString(R.string.vPushToTalk_txtHintSend));
    }
}
