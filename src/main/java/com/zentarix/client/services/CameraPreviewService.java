/*
 * Builds one streaming-API GET of /preview/live per camera id on a single server, each parsed by
 * BinaryPreviewParser.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.BinaryPreviewParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link CameraPreviewService} loads preview images for all selected
 * cameras.
 */
public final class CameraPreviewService extends RequestService {

	private final Logger log = Logger.getLogger(CameraPreviewService.class);

	@Override
	protected final List<HttpRequest> createRequests(Bundle data) {

		List<HttpRequest> requests = new ArrayList<HttpRequest>();

		if (data != null) {

			try {

				String sessionId = data.getString("sessionId");
				String sid = data.getString("sid");
				int count = data.getInt("count");
				int[] cids = data.getIntArray("cid");

				// Without a server id or an id array no request is made.
				if (sid == null || cids == null) {
					return requests;
				}

				// count must match the array length: cids {4, 7} with count 2 yield two requests,
				// with count 3 none.
				if (cids.length != count) {
					return requests;
				}

				for (int i = 0; i < count; i++) {
					// Boxed so toString can format it, turning 4 into "4".
					Integer cid = cids[i];

					HttpRequest req = new HttpRequest(
							RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_GET,
							"/preview/live");
					req.addParam("server", sid);
					req.addParam("camera", cid.toString());
					// q is fixed at "0" for every preview.
					req.addParam("q", "0");
					req.addParam("sessionId", sessionId);
					req.setHandler(new BinaryPreviewParser());
					requests.add(req);

				}

			} catch (IllegalArgumentException iae) {
				log.warning(iae.getLocalizedMessage());
			}

		}

		return requests;

	}

}
