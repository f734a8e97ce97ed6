package com.zentarix.client.util;

import fi.iki.elonen.NanoHTTPD;

/**
 * Small embedded HTTP server over NanoHTTPD. Each request is handed on to serve(uri, method,
 * params) with its decoded query parameters. It listens on the port that port() names.
 */
public abstract class HttpHandler extends NanoHTTPD {

    /** The port when the system property "zentarix.wizardPort" does not name another. */
    public static final int DEFAULT_PORT = 8080;

    public HttpHandler() {
        super(port());
    }

    /** The one place the port is chosen. */
    public static int port() {
        return Integer.getInteger("zentarix.wizardPort", DEFAULT_PORT);
    }

    public abstract Response serve(String uri, Method method, java.util.Map params);

    @Override
    public Response serve(final IHTTPSession session) {
        return serve(session.getUri(), session.getMethod(), session.getParms());
    }
}
