/*
 * Turns a sensor reply into an AirSensorsState holding temperature, humidity and an alert range.
 * The outer object's "response" field carries JSON as a string, and that string is parsed a second
 * time to reach the values. JsonParser.parse is not called, so the success flag is never examined,
 * and any malformed or missing field ends as an ERR_REPLY error with a null result.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.AirSensorsState;
import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.util.Logger;

import org.json.JSONObject;

public class AirSensorsParser extends JsonParser {
	//
	// members and methods
	//
	private final Logger log = Logger.getLogger(AirSensorsParser.class);

	@Override
	public final Parcelable parse(String data) {
		AirSensorsState result = null;
		try {
			JSONObject jObject = new JSONObject(data);
			String response = jObject.getString("response");
			response = response.replaceAll("\\\"", "\"");
			JSONObject sensorsResponse = new JSONObject(response);
			double t = sensorsResponse.getDouble("temperature");
			double h = sensorsResponse.getDouble("humidity");

			JSONObject alerts = sensorsResponse.getJSONObject("alerts");
			boolean enabled = alerts.getBoolean("enabled");
			// "lower" and "upper" are read with getInt, which truncates a decimal, so a bound sent
			// as 18.7 becomes 18.
			int tMin = alerts.getInt("lower");
			int tMax = alerts.getInt("upper");
			log.info(String.format("Sensors: t=%f h=%f, alerts: %s %d-%d", t,
					h, enabled ? "on" : "off", tMin, tMax));
			result = new AirSensorsState(t, h, enabled, tMin, tMax);
		} catch (Exception e) {
			error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null, null,
					e.getLocalizedMessage());
		}

		return result;
	}

}
