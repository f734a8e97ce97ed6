/*
 * Forwards an events request result to the list controller's UI thread by wrapping the status and
 * bundle in an EventsResponseRunnable; the request id is ignored.
 */
package com.zentarix.client.ui;

import android.os.Bundle;

/**
 * Events list callback.
 */
final class AllEventsCallback implements RequestCallback {
    final AllEventsListController controller;

    AllEventsCallback(AllEventsListController controller) {
        this.controller = controller;
    }

    @Override
    public void onResult(Long reqId, final boolean status, final Bundle result) {
        controller.runOnUiThread(new EventsResponseRunnable(this, status, result));
    }
}
