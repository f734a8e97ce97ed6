/*
 * Removes either a whole server or one camera from the roster by POSTing a JSON body to
 * /public/roster/remove, parsed by EmptyUserInfoParser.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.parsers.EmptyUserInfoParser;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class DeleteCameraService extends RequestService {

	private final Logger log = Logger.getLogger(DeleteCameraService.class);

	@Override
	protected final List<HttpRequest> createRequests(Bundle data) {

		List<HttpRequest> requests = new ArrayList<HttpRequest>();

		if (data != null) {

			String sessionId = data.getString("sessionId");

			String serverId = data.getString("serverId");
			
			// A missing "cameraId" reads as 0.
			int cameraId = data.getInt("cameraId");

			boolean deleteServer = data.getBoolean("deleteServer");
			
			HttpRequest request = null;

			request = new HttpRequest(RequestCategory.RC_PUBLIC_API,
					HttpMethod.HTTP_POST, "/public/roster/remove");
			
			request.addParam("sessionId", sessionId);

			// With serverId "s1" and cameraId 5, deleteServer true gives {"servers": {"s1":
			// {"remove": true}}}, while false nests the camera as {"cameras": {"5": { "remove":
			// true }}} under "s1".
			request.setStringBody(deleteServer ?
					String.format("{\"servers\": {\"%s\": {\"remove\": true}}}", serverId) :
					String.format("{\"servers\": {\"%s\": {\"cameras\": {\"%d\": { \"remove\": true }}}}}", serverId, cameraId));

			request.setUseRawBody();
			request.setHandler(new EmptyUserInfoParser());

			requests.add(request);

		}

		return requests;

	}

}
