/*
 * Accepts any reply that passes the base success check and contains a "response" key, whatever its
 * value, and returns a UserInfo with id 0 and an empty login. If the key is absent, the result is
 * null and error is ERR_REPLY.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.UserInfo;

import org.json.JSONException;

public final class NullUserInfoParser extends JsonParser {

	/* (non-Javadoc)
	 * @see com.zentarix.client.parsers.JsonParser#parse(java.lang.String)
	 */
	@Override
	public final Parcelable parse(String data) {
		Parcelable result = super.parse(data);
		if (null == error) {
			try {
				json.get("response");
				result = new UserInfo(0, "");
			} catch (JSONException e) {
				error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null,
						null, e.getLocalizedMessage());
			}
		}
		return result;
	}
}
