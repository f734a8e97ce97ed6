package com.zentarix.client.networking;

/**
 * Describes server IP-address, port, address, etc.
 *
 */
public final class ServerAddress {
    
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
        this.port = 443;
    }

    public final String getUrl() {
        return String.format("%s://%s:%s", protocol.getScheme(), address, Integer.toString(port));
    }
    
    public final String getName() {
        return name;
    }

}
