/*
 * Fetches a page of the user's camera events from /public/user/events, optionally narrowed to a
 * server and camera, parsed by EventsParser.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.EventsParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link CameraEventsService} loads the events of the user cameras.
 */
public class CameraEventsService extends RequestService {

	private final Logger log = Logger.getLogger(RequestService.class);

	@Override
	protected final List<HttpRequest> createRequests(Bundle data) {

		List<HttpRequest> requests = new ArrayList<HttpRequest>();

		if (data != null) {

			try {
				String sessionId = data.getString("sessionId");
				
				String cid = null;
				String sid = null;
				// Failures reading server or camera are swallowed, leaving them null and that
				// filter off.
				try {
					sid = data.getString("server");
					cid = data.getString("camera");
				} catch (Exception e) {
				}
				
				// Missing paging values read as 0; skip 20 and limit 10 are sent as "20" and "10".
				String skip = String.valueOf(data.getInt("skip"));
				String limit = String.valueOf(data.getInt("limit"));

				HttpRequest req = new HttpRequest(RequestCategory.RC_PUBLIC_API,
						HttpMethod.HTTP_GET, "/public/user/events");

				req.addParam("sessionId", sessionId);
				// camera is only sent together with server, so a camera without a server is
				// dropped.
				if (sid != null) {
					req.addParam("server", sid);
					if (cid != null) {
						req.addParam("camera", cid);
					}
				}
                req.addParam("skip", skip);
                req.addParam("limit", limit);
                // Sent on every request, with "offline" and "online" joined by a semicolon.
                req.addParam("disable", "offline;online");
				req.setHandler(new EventsParser());
				requests.add(req);

			} catch (IllegalArgumentException iae) {
				log.warning(iae.getLocalizedMessage());
			}

		}

		return requests;

	}

}
