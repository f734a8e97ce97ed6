package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorDescription;

/**
 * The interface for all data parsers.
 */
public abstract class ParserBase {
	//
	// members and methods
	//
	/**
	 * Contains the description for occurred error.
	 */
	protected ErrorDescription error = null;

	/**
	 * Parses the specified string to extract data.
	 * 
	 * @param buf
	 *            a string to parse
	 * @return an object that contains parsed data
	 */
	public abstract Parcelable parse(String buf);

	/**
	 * Byte counterpart of parse(String). Each parser family returns null from the overload it does
	 * not handle.
	 */
	public abstract Parcelable parse(byte[] buf);

	public abstract ContentType contentType();

	/**
	 * Null after a successful parse. A later parse does not clear an earlier error.
	 */
	public final ErrorDescription getError() {
		return error;
	}
}
