/*
 * After the base class has parsed the reply and passed its success flag, this parser only requires
 * that a "response" key exists, and it then returns a placeholder UserInfo with id 0 and an empty
 * login. The value of that key is ignored; if the key is missing, the result stays null and error
 * becomes ERR_REPLY.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.UserInfo;

import org.json.JSONException;

public final class EmptyUserInfoParser extends JsonParser {
	//
	// members and methods
	//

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
