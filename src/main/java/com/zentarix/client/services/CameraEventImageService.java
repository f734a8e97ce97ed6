/*
 * Builds one direct-URL GET per event that has an image, each parsed by BinaryPreviewParser.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.model.CameraEvent;
import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.BinaryPreviewParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link CameraEventImageService} load an image from URL to event.
 */
public class CameraEventImageService extends RequestService {

	private final Logger log = Logger.getLogger(CameraEventImageService.class);

	@Override
	protected final List<HttpRequest> createRequests(Bundle data) {

		List<HttpRequest> requests = new ArrayList<HttpRequest>();

		if (data != null) {

			try {

				int count = data.getInt("count");
				List<CameraEvent> events = data.getParcelableArrayList("events");

				// count acts as a check: a missing list or a size mismatch, such as count 3 with
				// two events, yields no requests at all.
				if (events == null || events.size() != count) {
					return requests;
				}

				for (int i = 0; i < count; i++) {
					CameraEvent event = events.get(i);

					String image = event.getImage();

					// Events without an image get no request, so request positions don't match
					// event positions: images at events 0 and 2 become requests 0 and 1.
					if (image.equals("")) {

						continue;

					}

					// The image string is used as the whole URL.
					HttpRequest req = new HttpRequest(
							RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_GET,
							image);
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
