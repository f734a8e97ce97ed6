/*
 * Sends a logout request carrying the stored session id through ServiceManager, then checks the
 * reply: if the base success check passed and a "response" key exists, it returns a UserInfo with
 * id 0 and an empty login.
 */
package com.zentarix.client.parsers;

import android.os.Bundle;
import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.UserInfo;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;

import org.json.JSONException;

public final class LogoutParser extends JsonParser {
	//
	// members and methods
	//
	private String m_sessionId = "";

	public LogoutParser(String sessionId) {
		m_sessionId = sessionId;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.zentarix.client.parsers.JsonParser#parse(java.lang.String)
	 */
	@Override
	public final Parcelable parse(String data) {
		Bundle parameters = new Bundle();
		parameters.putString("sessionId", m_sessionId);
		ServiceManager sm = ServiceManager.getInstance();
		// The request starts before the reply is examined, so it is sent even when the reply is
		// malformed or reports failure.
		sm.startRequest(ServiceType.SERVICE_REQUEST_LOGOUT, parameters);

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
