/*
 * Chrome client that turns the page load progress into the controller's progress indicator state,
 * then lets the base class handle the event.
 */
package com.zentarix.client.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class WebProgressClient extends WebChromeClient {

    /**
     * Дейтельность.
     */
    private final WebViewController controller;

    /**
     * Конструктор.
     * @param aController Активити.
     */
    WebProgressClient(final WebViewController aController) {
        super();
        this.controller = aController;
    }

    @Override
    public void onProgressChanged(final WebView view, final int newProgress) {
        // Only exactly 100 counts as done: a progress of 40 shows the indicator, and 100 hides it.
        final boolean isLoading = newProgress != 100;
        this.controller.showProgress(isLoading);
        super.onProgressChanged(view, newProgress);
    }

}
