/*
 * Requests the record timeline of a camera's archive from the public API for a from–to range,
 * parsed by ArchiveRecordsParser. It differs from ArchiveDayService in the "timeline" resource,
 * unformatted times and no timezone.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.ArchiveRecordsParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link ArchiveRecService} get information about records in the archive of
 * camera.
 */
public final class ArchiveRecService extends RequestService {

	private final Logger log = Logger.getLogger(ArchiveRecService.class);

	private final int defaultCameraId = -1;
	private final int defaultOffset = 0;

	@Override
	protected final List<HttpRequest> createRequests(Bundle data) {

		List<HttpRequest> requests = new ArrayList<HttpRequest>();

		if (data != null) {

			try {

				String sessionId = data.getString("sessionId");
				String sid = data.getString("sid");
				Integer cid = data.getInt("cid", defaultCameraId);
				// Missing times default to 0 and are sent as "0".
				Long from = data.getLong("from", defaultOffset);
				Long to = data.getLong("to", defaultOffset);

				HttpRequest req = HttpRequest.forCamera(
						RequestCategory.RC_PUBLIC_API, HttpMethod.HTTP_GET,
						sid, cid.toString(), "timeline",
						new ArchiveRecordsParser());
				req.addParam("sessionId", sessionId);
				// The long is sent as its decimal text, so 1500 becomes "1500", with no date
				// formatting.
				req.addParam("startTime", from.toString());
				req.addParam("endTime", to.toString());
				req.addParam("format", "short");
				requests.add(req);

			} catch (Exception e) {
				// Broad catch: any failure is logged and an empty list returned.
				log.warning(e.getLocalizedMessage());
			}

		}

		return requests;

	}

}
