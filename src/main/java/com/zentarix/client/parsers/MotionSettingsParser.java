/*
 * Reads a motion-detection area and its options from a reply whose "response" field holds JSON as
 * text, parsed a second time. The area comes from the int fields x, y, width and height;
 * sensitivity is kept as a string and enabled as a boolean. Any missing or mistyped field gives a
 * null result and an ERR_REPLY error, and the success flag is never examined.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.MotionSettings;
import com.zentarix.client.util.Logger;

import org.json.JSONObject;

public class MotionSettingsParser extends JsonParser {
	//
	// members and methods
	//
	private final Logger log = Logger.getLogger(MotionSettingsParser.class);

	@Override
	public final Parcelable parse(String data) {
		MotionSettings ms = null;
		try {
			JSONObject jObject = new JSONObject(data);
			String response = jObject.getString("response");
			response = response.replaceAll("\\\"", "\"");

			JSONObject msResponse = new JSONObject(response);
			int x = msResponse.getInt("x");
			int y = msResponse.getInt("y");
			int w = msResponse.getInt("width");
			int h = msResponse.getInt("height");
			String sensitivity = msResponse.getString("sensitivity");
			boolean enabled = msResponse.getBoolean("enabled");
			// The log shows enabled as 1 or 0, so an enabled 320 by 240 area at 10,20 logs as "10
			// 20 320 240", then the sensitivity text, then 1.
			log.info(String.format("Motion Settings: %d %d %d %d %s %d", 
					x,y,w,h,
					sensitivity,
					enabled ? 1: 0));
			
			ms = new MotionSettings(
					x,y,w,h,
					sensitivity,
					enabled);
		} catch (Exception e) {
			error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null, null,
					e.getLocalizedMessage());
		}

		return ms;
	}

}
