/*
 * Base for parsers of binary replies: it reports CT_BINARY, and its text parse always returns
 * null.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

public abstract class BinaryParser extends ParserBase {

	@Override
	public final Parcelable parse(String data) {
		return null;
	}

	@Override
	public final ContentType contentType() {
		return ContentType.CT_BINARY;
	}
}
