/*
 * Maps the text of the reply's "response" field to an IrLedSettings state: text starting with
 * on/On gives 1, off/Off gives 0, and auto/Auto gives 2. Matching is by prefix and case-sensitive,
 * so "online" gives 1, while "ON" is logged as incorrect and stored as 0. The success flag is not
 * examined; only malformed JSON or a missing field sets ERR_REPLY.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.IrLedSettings;
import com.zentarix.client.util.Logger;

import org.json.JSONObject;

public class IrLedParser extends JsonParser {
	//
	// members and methods
	//
	private final Logger log = Logger.getLogger(IrLedParser.class);

	@Override
	public final Parcelable parse(String data) {
		IrLedSettings iled = null;
		try {
			JSONObject jObject = new JSONObject(data);
			String response = jObject.getString("response");

			int iledState = 2;
			if (response.startsWith("on") || response.startsWith("On")) {
				iledState = 1;
			} else if (response.startsWith("off") || response.startsWith("Off")) {
				iledState = 0;
			} else if (response.startsWith("auto") || response.startsWith("Auto")) {
				iledState = 2;
			} else {
				iledState = 0;
				log.error("IR LED state is incorrect: " + response);
			}

			log.info(String.format("IR LED state: %s(%d)", response, iledState));
			iled = new IrLedSettings(iledState);
		} catch (Exception e) {
			error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null, null,
					e.getLocalizedMessage());
		}

		return iled;
	}

}
