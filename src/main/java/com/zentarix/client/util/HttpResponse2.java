package com.zentarix.client.util;

/**
 * One answer of the wizard's local HTTP server (HttpHandler): status, MIME type and text.
 */
public final class HttpResponse2 {

    final HttpStatus status;
    final String mimeType;
    final String text;

    public HttpResponse2(final HttpStatus status, final String mimeType, final String text) {
        this.status = status;
        this.mimeType = mimeType;
        this.text = text;
    }
}
