/*
 * Base for network requests. When the class loads, a shared map is filled that ties each request
 * category to a server address. Each instance carries its category and an optional parser.
 * Subclasses supply execute and executeInBackground, which are handed the callback that receives
 * the outcome.
 */
package com.zentarix.client.networking;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.parsers.ParserBase;
import com.zentarix.client.util.Logger;

import java.util.HashMap;

public abstract class ApiRequest {
	private final static Logger log = Logger.forClass(ApiRequest.class);

	/**
	 * Raw map keyed by RequestCategory; RC_DIRECT_URL gets no entry here, so looking it up yields
	 * null.
	 */
	protected static HashMap	targetServers = new HashMap();
	
	static {
		ServerAddress serverAddress = new ServerAddress("Camhub-public", "api.camhub.example", Protocol.WSP_HTTPS);
		targetServers.put(RequestCategory.RC_PUBLIC_API, serverAddress);
		log.debug(String.format("Public API target server: '%s', %s.", serverAddress.getName(), serverAddress.getUrl()));
		serverAddress = new ServerAddress("Camhub-streaming", "streaming.camhub.example", Protocol.WSP_HTTPS);
		targetServers.put(RequestCategory.RC_STREAMING_API, serverAddress);
		log.debug(String.format("Streaming API target server: '%s', %s.", serverAddress.getName(), serverAddress.getUrl()));
	}
	
	protected RequestCategory category = null;
	protected ParserBase handler = null;
	protected ResponseCallback callback = null;
	protected ErrorDescription error = null;

	/**
	 * Both constructors refuse a null category, so category is set once construction finishes;
	 * with this one the parser stays null until setHandler.
	 */
	public ApiRequest(RequestCategory category) {
		super();
		if(category==null)
		{
			throw new IllegalArgumentException("No category supplied for the network request!");
		}
		this.category = category;
	}

	public ApiRequest(RequestCategory category, ParserBase parser) {
		super();
		if(category==null)
		{
			throw new IllegalArgumentException("No category supplied for the network request!");
		}
		this.category = category;
		this.handler = parser;
	}
	
	/**
	 * Final, so subclasses cannot override it; it replaces any parser passed to the constructor
	 * and also accepts null.
	 */
	public final void setHandler(ParserBase handler) {
		this.handler = handler;
	}

	public abstract void execute(ResponseCallback responseCallback);

	public abstract void executeInBackground(ResponseCallback responseCallback);
}
