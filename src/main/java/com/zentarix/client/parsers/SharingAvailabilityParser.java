/*
 * Builds a SharingAvailability from the "response" object, using an optional billing version
 * "billver" that defaults to 0 and the "rights" entry inside the required "services" object. The
 * base parse runs first and its null return is discarded; if it set an error, this method returns
 * null without reading json.
 */
package com.zentarix.client.parsers;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorCode;
import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.model.SharingAvailability;
import com.zentarix.client.util.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class SharingAvailabilityParser extends JsonParser {
	//
	// members and methods
	//
	private final Logger log = Logger.getLogger(SharingAvailabilityParser.class);

	@Override
	public final Parcelable parse(String data) {
		SharingAvailability ms = null;
		super.parse(data);
		try {
			if (error == null) {
				JSONObject jObject = json.getJSONObject("response");
				int billver = 0;
				try {
					billver = jObject.getInt("billver");
				} catch (JSONException e) {
					log.info("no billing version information");
				}
				log.info("billing version: " + billver);
				
				JSONObject servicesResponse = jObject.getJSONObject("services");
				JSONObject rightsResponse = null;
				boolean active = false;
				int limit = 0;
				String option = "";
				// An empty services object, or an empty rights object, leaves active false, limit
				// 0 and option "", so "services":{} still yields a result. A non-empty services
				// object without "rights", or a non-empty rights object lacking active, limit or
				// option, fails the whole parse with ERR_REPLY.
				if (servicesResponse != null && servicesResponse.length() > 0) {
					rightsResponse = servicesResponse.getJSONObject("rights");
					if (rightsResponse != null && rightsResponse.length() > 0) {
						active = rightsResponse.getBoolean("active");
						limit = rightsResponse.getInt("limit");
						option = rightsResponse.getString("option");
					}
				}
				log.info("Sharing Availability Settings: "
						+ active + " "
						+ limit + " "
						+ option + " "
						+ billver);
				ms = new SharingAvailability(active, limit, option, billver);
			}
		} catch (Exception e) {
			error = new ErrorDescription(ErrorCode.ERR_REPLY, -1, null, null,
					e.getLocalizedMessage());
		}

		return ms;
	}
}
