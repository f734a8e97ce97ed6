/*
 * Web view client that shows the controller's progress indicator from page start to page finish
 * and keeps every followed link in the same WebView.
 */
package com.zentarix.client.ui;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {
    /**
     * Активити.
     */
    private final WebViewController controller;

    /**
     * Конструктор.
     * @param aController Активити.
     */
    WebPageClient(final WebViewController aController) {
        super();
        this.controller = aController;
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        this.controller.showProgress(false);
        super.onPageFinished(view, url);
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        this.controller.showProgress(true);
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // Returning true tells the WebView that the host has handled the URL, and the host handles
        // it by loading it into this same view.
        view.loadUrl(url);
        return true;
    }
}
