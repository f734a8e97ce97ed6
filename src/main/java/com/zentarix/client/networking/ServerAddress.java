package com.zentarix.client.networking;

/**
 * Describes server IP-address, port, address, etc.
 *
 */
public final class ServerAddress {

    /**
     * Java system property (scheme://host:port) that, when set, replaces every server host the app
     * names: both API servers, the stream URLs and the device registration.
     */
    public static final String SERVER_PROPERTY = "zentarix.server";

    /**
     * The one place the server setting is read: the property's value when set, else defaultUrl
     * (a scheme://host[:port] without path). Read on every call, so a change applies at once.
     */
    public static String resolveUrl(String defaultUrl) {
        String server = System.getProperty(SERVER_PROPERTY);
        return (server == null || server.length() == 0) ? defaultUrl : server;
    }
    
    /** Server name. */
    private String name;
    
    /** Server address. */
    private String address;
    
    /** Port number. */
    private int port;
    
    /** Protocol used, like HTTP. */
    private Protocol protocol;

    /**
     * Defaults to plain http on port 80 with empty name and address.
     */
    public ServerAddress() {
        name = "";
        address = "";
        port = 80;
        protocol = Protocol.WSP_HTTP;
    }

    public ServerAddress(String name, String address, Protocol protocol) {
        if(address == null) {
            throw new IllegalArgumentException("Server address cannot be null.");
        }
        this.name = "";
        if(name != null) {
            this.name = name;
        }
        this.protocol = Protocol.WSP_HTTP;
        if(protocol != null) {
            this.protocol = protocol;
        }
        this.address = address;
        this.port = (this.protocol == Protocol.WSP_HTTP) ? 80 : 443;
    }

    public final String getUrl() {
        return resolveUrl(String.format("%s://%s:%s", protocol.getScheme(), address, Integer.toString(port)));
    }
    
    public final String getName() {
        return name;
    }

}
