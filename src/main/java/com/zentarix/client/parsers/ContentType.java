package com.zentarix.client.parsers;

/**
 * Defines the kinds of data transferred between client and server.
 */
public enum ContentType {
	/**
	 * Data is transferred in a text format.
	 */
	CT_TEXT,
	/**
	 * Data is transferred in a binary format.
	 */
	CT_BINARY
}
