/*
 * Sets or clears sensor alert bounds for one camera at /plugin/sensors: when "enabled" is true it
 * POSTs lower and upper bounds, otherwise it sends a DELETE. Each case goes either straight to a
 * local camera address or through the streaming API, giving four request shapes. Every request
 * uses a raw body and an EmptyUserInfoParser. There is no catch, so exceptions from building the
 * request reach the caller.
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

public final class AirSensorsPushService extends RequestService {

	private final Logger log = Logger.getLogger(AirSensorsPushService.class);

	@Override
	protected final List<HttpRequest> createRequests(Bundle data) {

		List<HttpRequest> requests = new ArrayList<HttpRequest>();

		if (data != null) {

			// cid is already text here; a missing "camera" gives "0".
			String cid = String.valueOf(data.getInt("camera"));
			boolean useLocal = data.getBoolean("cameraIsLocal");
						
			HttpRequest request = null;
			// A missing "enabled" reads as false and selects the DELETE branch.
			boolean isEnabled = data.getBoolean("enabled");
			if(isEnabled){
				// Missing bounds read as 0; lower 30 and upper 70 are sent as "30" and "70" and
				// logged as "30-70".
				Integer lower = data.getInt("lower");
				Integer upper = data.getInt("upper");
				
				log.debug("sending sensors alerts: " + lower + "-" + upper);
				
				if(useLocal){
					String LullabyIIp = data.getString("localCameraIp");
					int LullabyIIPort = data.getInt("localCameraPort");
					String LullabyIIAccessCode = data.getString("localCameraPassword");
					
					log.debug("DOING LOCAL SENSORS POST REQUEST: " + LullabyIIp + " " + LullabyIIPort);
					
					// Same local URL shape as the GET service: ip, ":", port, then the path.
					request = new HttpRequest(RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_POST, LullabyIIp + ":" + String.valueOf(LullabyIIPort) + "/plugin/sensors");
					request.addParam("sessionId", LullabyIIAccessCode);
					request.addParam("server", "1");
					request.addParam("camera", String.valueOf(cid));
				} else {
					String sessionId = data.getString("sessionId");
					String server = data.getString("server");
					request = new HttpRequest(RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_POST, "/plugin/sensors");
					request.addParam("sessionId", sessionId);
					request.addParam("server", server);
					request.addParam("camera", cid);
				}
				// Bounds are added after the branch so both the local and the streaming POST carry
				// them.
				request.addParam("lower", lower.toString());
				request.addParam("upper", upper.toString());
			} else {
				// Clearing sends only the camera address and credentials, no bounds.
				if(useLocal){
					String LullabyIIp = data.getString("localCameraIp");
					int LullabyIIPort = data.getInt("localCameraPort");
					String LullabyIIAccessCode = data.getString("localCameraPassword");
					
					log.debug("DOING LOCAL SENSORS DELETE REQUEST: " + LullabyIIp + " " + LullabyIIPort);
					
					request = new HttpRequest(RequestCategory.RC_DIRECT_URL, HttpMethod.HTTP_DELETE, (LullabyIIp + ":" + String.valueOf(LullabyIIPort) + "/plugin/sensors"));
					request.addParam("sessionId", LullabyIIAccessCode);
					request.addParam("server", "1");
					request.addParam("camera", String.valueOf(cid));
				} else {
					String sessionId = data.getString("sessionId");
					String server = data.getString("server");
					request = new HttpRequest(RequestCategory.RC_STREAMING_API, HttpMethod.HTTP_DELETE, "/plugin/sensors");
					request.addParam("sessionId", sessionId);
					request.addParam("server", server);
					request.addParam("camera", cid);
				}
			}
			// Set after both branches, so each request built here gets the same handler and raw
			// body.
			request.setHandler(new EmptyUserInfoParser());
			request.setUseRawBody();
			
			requests.add(request);

		}

		return requests;

	}

}
