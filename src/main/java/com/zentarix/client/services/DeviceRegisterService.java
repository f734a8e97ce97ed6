/*
 * Registers this mobile device with a PUT to /public/user/devices/mobile, sending session id,
 * device id and type, and hands the response to a NullUserInfoParser.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.NullUserInfoParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class DeviceRegisterService extends RequestService {

	private final Logger log = Logger.getLogger(DeviceRegisterService.class);

	@Override
	protected final List<HttpRequest> createRequests(Bundle data) {

		List<HttpRequest> requests = new ArrayList<HttpRequest>();

		if (data != null) {

			try {

				String sessionId = data.getString("sessionId");
				
				String deviceId = data.getString("id");
				
				String deviceType = data.getString("type");

				HttpRequest req = new HttpRequest(RequestCategory.RC_PUBLIC_API,
						HttpMethod.HTTP_PUT, "/public/user/devices/mobile");

				req.addParam("sessionId", sessionId);

				req.addParam("id", deviceId);
				
				req.addParam("type", deviceType);
				
				req.setHandler(new NullUserInfoParser());
				requests.add(req);

			} catch (IllegalArgumentException iae) {
				// An IllegalArgumentException is logged and the list returned empty.
				log.warning(iae.getLocalizedMessage());
			}

		}

		return requests;

	}

}
