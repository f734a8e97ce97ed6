/*
 * Asks the streaming API for a camera firmware update by POSTing server, camera and version to
 * /plugin/firmware with a raw body and an EmptyUserInfoParser; there is no catch, so building
 * errors reach the caller.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.EmptyUserInfoParser;

import java.util.ArrayList;
import java.util.List;

public final class FirmwareUpdateService extends RequestService {

	@Override
	protected final List<HttpRequest> createRequests(Bundle data) {

		List<HttpRequest> requests = new ArrayList<HttpRequest>();

		if (data != null) {
			// A missing "camera" gives "0".
			String cid = String.valueOf(data.getInt("camera"));
			String sessionId = data.getString("sessionId");
			String server = data.getString("server");
			String version = data.getString("version");
			
			HttpRequest request = new HttpRequest(RequestCategory.RC_STREAMING_API,
					HttpMethod.HTTP_POST, "/plugin/firmware");
			
			request.addParam("sessionId", sessionId);
			
			request.addParam("server", server);
			request.addParam("camera", cid);
			request.addParam("version", version);
			
			request.setUseRawBody();
			
			request.setHandler(new EmptyUserInfoParser());

			requests.add(request);

		}

		return requests;

	}

}
