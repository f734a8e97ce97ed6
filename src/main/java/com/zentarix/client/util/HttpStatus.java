package com.zentarix.client.util;

import fi.iki.elonen.NanoHTTPD;

/**
 * Answer statuses of the wizard's local HTTP server (HttpHandler).
 */
public enum HttpStatus {
    OK(NanoHTTPD.Response.Status.OK),
    BAD_REQUEST(NanoHTTPD.Response.Status.BAD_REQUEST),
    NOT_FOUND(NanoHTTPD.Response.Status.NOT_FOUND);

    final NanoHTTPD.Response.Status status;

    HttpStatus(final NanoHTTPD.Response.Status status) {
        this.status = status;
    }
}
