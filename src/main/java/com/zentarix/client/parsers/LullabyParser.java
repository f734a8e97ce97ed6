/*
 * Reads playback state from a reply whose "response" field holds JSON as a string, which is parsed
 * a second time into a LullabyState. Song number, volume and title are read only while "playing"
 * is true; otherwise they stay 0, 0 and "". If one of them is missing while playing, the whole
 * parse fails with ERR_REPLY and a null result.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.LullabyState;
import com.zentarix.client.util.Logger;

import org.json.JSONObject;

public class LullabyParser extends JsonParser {
	//
	// members and methods
	//
	private final Logger log = Logger.getLogger(LullabyParser.class);

	@Override
	public final Parcelable parse(String data) {
		LullabyState lua = null;
		try {
			JSONObject jObject = new JSONObject(data);
			String response = jObject.getString("response");
			response = response.replaceAll("\\\"", "\"");

			JSONObject luaResponse = new JSONObject(response);
			boolean isOn = luaResponse.getBoolean("playing");
			String title = "";
			int volume = 0;
			int nowPlaying = 0;
			if (isOn) {
				nowPlaying = luaResponse.getInt("song");
				volume = luaResponse.getInt("volume");
				title = luaResponse.getString("title");
			}
			log.info(String.format("Lullaby: %s (track #%d %s, volume %d)", isOn ? "playing" : "not playing", nowPlaying, title, volume));
			lua = new LullabyState(isOn, nowPlaying, volume, title);
		} catch (Exception e) {
			error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null, null,
					e.getLocalizedMessage());
		}

		return lua;
	}

}
