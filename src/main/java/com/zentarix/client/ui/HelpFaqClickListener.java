package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.util.UrlFactory;
import com.zentarix.insighthd.R;

/**
 * Help  'FAQ page' screen opener
 */
final class HelpFaqClickListener implements View.OnClickListener {

    /** The controller */
    final HelpController controller;

    /**
     * Constructs listener for FAQ button
     * @param controller caller instance
     */
    HelpFaqClickListener(final HelpController controller) {
        this.controller = controller;
    }

    /**
     * UrlFactory builds the FAQ address from the controller context. The string resource is passed
     * on to WebViewController unchanged.
     */
    @Override
    public void onClick(final View view) {
        // Start WebView screen with URL from UrlFactory
        WebViewController.start(controller, UrlFactory.getFaqUrl(controller),
                R.string.vHelp_txtFaq);
    }
}
