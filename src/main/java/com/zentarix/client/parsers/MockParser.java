/*
 * Returns a new MockObject for any reply that passes the base class's JSON and success check, and
 * reads nothing else from it.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.MockObject;

public final class MockParser extends JsonParser {

	/* (non-Javadoc)
	 * @see com.zentarix.client.parsers.JsonParser#parse(java.lang.String)
	 */
	@Override
	public final Parcelable parse(String data) {
		Parcelable result = super.parse(data);
		if (null == error) {
			result = new MockObject();
		}
		return result;
	}
}
