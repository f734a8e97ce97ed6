package com.zentarix.client.util;

/**
 * Request methods the wizard's local HTTP server (HttpHandler) can receive.
 */
public enum HttpServerMethod {
    GET, PUT, POST, DELETE, HEAD, OPTIONS, TRACE, CONNECT, PATCH, PROPFIND, PROPPATCH, MKCOL, MOVE, COPY, LOCK, UNLOCK
}
