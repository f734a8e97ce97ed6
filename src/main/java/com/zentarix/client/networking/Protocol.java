package com.zentarix.client.networking;

/**
 * Supported network protocols for HTTP requests.
 *
 */
public enum Protocol { 
    
    /** Hyper Text Transfer Protocol. */
    WSP_HTTP("http"),
    
    /** Hyper Text Transfer Protocol Secure. */
    WSP_HTTPS("https");

    /** Protocol scheme. */
    String scheme;
    
    /**
     * Private constructor for enum type.
     * @param scheme protocol scheme, for example - 'http'.
     */
    private Protocol(String scheme) {
        // Stored as the text that getUrl places before "://".
        this.scheme = scheme;
    }

    /**
     * Returns actual protocol scheme string.
     * @return returns protocol scheme, for example {@code "http"}. 
     */
    public final String getScheme() {
        // Either "http" or "https".
        return scheme;
    }

}
