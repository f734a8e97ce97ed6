package com.zentarix.client.ui;

import android.view.View;

import com.zentarix.client.util.UrlFactory;
import com.zentarix.insighthd.R;

/**
 * Legal 'Licenses' screen opener
 */
final class LegalLicencesListener implements android.view.View.OnClickListener {
    /** The controller */
    final LegalController controller;

    /**
     * Constructs listener for Licenses button
     * @param controller caller instance
     */
    LegalLicencesListener(final LegalController controller) {
        this.controller = controller;
    }

    /**
     * UrlFactory builds the licences address from the controller context. The string resource is
     * passed on to WebViewController unchanged.
     */
    @Override
    public void onClick(final View view) {
        // Start WebView screen with URL from UrlFactory
        WebViewController.start(controller, UrlFactory.getThirdPartyUrl(controller), R.string.vHelp_txtLicences);
    }
}
