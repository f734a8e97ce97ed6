/*
 * Requests the calendar of a camera's archive between two times from the public API, answered by
 * an ArchiveDaysParser. Both Bundle times are passed through AppUtils.formatDate, and the offset
 * from AppUtils.getTimezoneOffset is sent as "tz".
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.ArchiveDaysParser;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link ArchiveDayService} gets the calendar of the archive of a camera.
 */
public class ArchiveDayService extends RequestService {

	private final Logger log = Logger.getLogger(ArchiveDayService.class);

	/**
	 * Fallbacks used when the bundle lacks cid, from or to.
	 */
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
                // The int default widens to 0L.
                Long from = data.getLong("from", defaultOffset);
                Long to = data.getLong("to", defaultOffset);
                String dateFrom = AppUtils.formatDate(from);
                String dateTo = AppUtils.formatDate(to);

				String tz = AppUtils.getTimezoneOffset();

				// forCamera builds the request from server id, camera id and the "calendar"
				// resource; a missing cid is sent as "-1".
				HttpRequest req = HttpRequest.forCamera(
						RequestCategory.RC_PUBLIC_API, HttpMethod.HTTP_GET,
						sid, cid.toString(), "calendar",
						new ArchiveDaysParser());
				req.addParam("sessionId", sessionId);
                req.addParam("startTime", dateFrom);
                req.addParam("endTime", dateTo);
				req.addParam("format", "short");
				req.addParam("tz", tz);
				requests.add(req);

			} catch (Exception e) {
				// Any exception, not only IllegalArgumentException, is logged here and leaves the
				// list empty.
				log.warning(e.getLocalizedMessage());
			}

		}

		return requests;
	}

}
