/*
 * Picks the ApiRequest server; only the first two have one.
 */
package com.zentarix.client.networking;

public enum RequestCategory {
	RC_PUBLIC_API,
	RC_STREAMING_API,
	RC_DIRECT_URL,
}
