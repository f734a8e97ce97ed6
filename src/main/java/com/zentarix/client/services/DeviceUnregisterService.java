/*
 * Unregisters the device with a DELETE to the same path and parameters DeviceRegisterService uses,
 * handing the response to a LogoutParser.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.LogoutParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceUnregisterService extends RequestService {

	private final Logger log = Logger.getLogger(DeviceUnregisterService.class);

	@Override
	protected final List<HttpRequest> createRequests(Bundle data) {

		List<HttpRequest> requests = new ArrayList<HttpRequest>();

		if (data != null) {

			try {

				String sessionId = data.getString("sessionId");
				
				String deviceId = data.getString("id");
				
				String deviceType = data.getString("type");

				HttpRequest req = new HttpRequest(RequestCategory.RC_PUBLIC_API,
						HttpMethod.HTTP_DELETE, "/public/user/devices/mobile");

				req.addParam("sessionId", sessionId);

				req.addParam("id", deviceId);
				
				req.addParam("type", deviceType);
				
				// The parser receives the session id this request was sent with.
				req.setHandler(new LogoutParser(sessionId));
				requests.add(req);

			} catch (IllegalArgumentException iae) {
				log.warning(iae.getLocalizedMessage());
			}

		}

		return requests;

	}

}
