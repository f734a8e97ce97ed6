/*
 * Builds one public-API GET of /public/roster carrying only the session id, parsed by
 * RosterParser; a null bundle gives no request.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.RosterParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link CamerasService} loads info for all the user cameras.
 */
public final class CamerasService extends RequestService {

	private final Logger log = Logger.getLogger(CamerasService.class);

	@Override
	protected final List<HttpRequest> createRequests(Bundle data) {

		List<HttpRequest> requests = new ArrayList<HttpRequest>();

		if (data != null) {

			try {

				String sessionId = data.getString("sessionId");

				HttpRequest req = new HttpRequest(RequestCategory.RC_PUBLIC_API,
						HttpMethod.HTTP_GET, "/public/roster");
				req.addParam("sessionId", sessionId);
				req.setHandler(new RosterParser());
				requests.add(req);

			} catch (IllegalArgumentException iae) {
				// An IllegalArgumentException while building is logged and an empty list returned.
				log.warning(iae.getLocalizedMessage());
			}

		}

		return requests;

	}

}
