package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.util.UrlFactory;
import com.zentarix.insighthd.R;

/**
 * Legal 'Terms' screen opener
 */
final class LegalTermsListener implements android.view.View.OnClickListener {
    /** The controller */
    final LegalController controller;

    /**
     * Constructs listener for terms button
     * @param controller caller instance
     */
    LegalTermsListener(final LegalController controller) {
        this.controller = controller;
    }

    /**
     * UrlFactory builds the terms address from the controller context. The string resource is
     * passed on to WebViewController unchanged.
     */
    @Override
    public void onClick(final View view) {
        // Start WebView screen with URL from UrlFactory
        WebViewController.start(controller, UrlFactory.getTosUrl(controller), R.string.vHelp_txtTerms);
    }
}
