package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.util.UrlFactory;
import com.zentarix.insighthd.R;

/**
 * Legal 'Privacy Policy' screen opener
 */
final class LegalPrivacyListener  implements android.view.View.OnClickListener {
    /** The controller */
    final LegalController controller;

    /**
     * Constructs listener for Privacy Policy button
     * @param controller caller instance
     */
    LegalPrivacyListener(final LegalController controller) {
        this.controller = controller;
    }

    /**
     * UrlFactory builds the privacy policy address from the controller context. The string
     * resource is passed on to WebViewController unchanged.
     */
    @Override
    public void onClick(final View view) {
        // Start WebView screen with URL from UrlFactory
        WebViewController.start(controller, UrlFactory.getPrivacyUrl(controller), R.string.vHelp_txtPrivacy);
    }
}
