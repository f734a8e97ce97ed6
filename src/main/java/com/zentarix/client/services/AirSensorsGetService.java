/*
 * Builds one GET for a camera's sensor readings at /plugin/sensors, sent either straight to a
 * camera on the local network or through the streaming API, and answered by an AirSensorsParser. A
 * null bundle gives an empty list.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.AirSensorsParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class AirSensorsGetService extends RequestService {

	private final Logger log = Logger.getLogger(AirSensorsGetService.class);

	@Override
	protected final List<HttpRequest> createRequests(Bundle data) {

		List<HttpRequest> requests = new ArrayList<HttpRequest>();

		try {

			if (data != null) {

				// Bundle.getInt returns 0 when "camera" is missing, so camera "0" is then sent.
				int cid = data.getInt("camera");
				
				HttpRequest request = null;
				
				// A missing flag reads as false and selects the streaming API branch.
				if(data.getBoolean("cameraIsLocal")){
					String LullabyIIp = data.getString("localCameraIp");
					int LullabyIIPort = data.getInt("localCameraPort");
					String LullabyIIAccessCode = data.getString("localCameraPassword");
					
					log.debug("DOING LOCAL LULLABY GET REQUEST: " + LullabyIIp + " " + LullabyIIPort);
					
					// The direct URL is host, colon, port and path joined as text, so port 8080
					// gives "<ip>:8080/plugin/sensors"; no scheme is added here.
					request = new HttpRequest(RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_GET, (LullabyIIp + ":" + String.valueOf(LullabyIIPort) + "/plugin/sensors"));
					// Locally the camera password travels under the sessionId key and the server
					// is always "1".
					request.addParam("sessionId", LullabyIIAccessCode);
					request.addParam("server", "1");
					request.addParam("camera", String.valueOf(cid));
				} else {
					String sessionId = data.getString("sessionId");
					String server = data.getString("server");
					request = new HttpRequest(RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_GET, "/plugin/sensors");
					request.addParam("sessionId", sessionId);
					request.addParam("server", server);
					request.addParam("camera", String.valueOf(cid));
				}
				request.setHandler(new AirSensorsParser());
				
				requests.add(request);
			}

		} catch (IllegalArgumentException iae) {
			// Since adding to the list is the last step, an IllegalArgumentException here is
			// logged and the list comes back empty.
			log.warning(iae.getLocalizedMessage());
		}

		return requests;

	}

}
