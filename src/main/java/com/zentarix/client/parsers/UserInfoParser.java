/*
 * Reads the numeric "id" and the "login" string from the "response" object of a reply that passed
 * the base success check, and returns them as a UserInfo. A missing object or field leaves the
 * result null and records an ERR_REPLY error.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfoParser extends JsonParser {

	/* (non-Javadoc)
	 * @see com.zentarix.client.parsers.JsonParser#parse(java.lang.String)
	 */
	@Override
	public final Parcelable parse(String data) {
		Parcelable result = super.parse(data);
		if (null == error) {
			try {
				JSONObject section = json.getJSONObject("response");
				Integer id = section.getInt("id");
				String login = section.getString("login");
				result = new UserInfo(id, login);
			} catch (JSONException e) {
				error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null,
						null, e.getLocalizedMessage());
			}
		}
		return result;
	}
}
