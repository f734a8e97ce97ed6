/*
 * Builds one GET for a camera's sound detector settings, with the reply parsed by
 * SoundDetectorSettingsParser. A camera flagged cameraIsLocal is addressed directly at its own
 * host and port, with its local password as sessionId and server fixed to 1. Any other camera goes
 * through the streaming API with the caller's sessionId and server.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.parsers.SoundDetectorSettingsParser;
import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class SoundDetectorSettingsGetService extends RequestService
{

	private final Logger log = Logger.getLogger(SoundDetectorSettingsGetService.class);

	/* (non-Javadoc)
	 * @see com.zentarix.client.services.RequestService#createRequests(android.os.Bundle)
	 */
	@Override
	protected final List createRequests(Bundle params)
	{
		List requests = new ArrayList();
		
		// The try covers the whole build; since the add is the last step, an
		// IllegalArgumentException is logged and leaves the list empty for a -1 reply.
		try
		{
		
		if ( params != null )
		{
			int cameraId = params.getInt("camera");
			HttpRequest apiRequest;
			
			// A missing cameraIsLocal key reads as false, choosing the streaming API branch.
			if (params.getBoolean("cameraIsLocal") == true) {
				// local
				String localCameraIp = params.getString("localCameraIp");
				int localCameraPort = params.getInt("localCameraPort");
				String localCameraPassword = params.getString("localCameraPassword");
				
				log.debug("DOING LOCAL SOUND DETECTOR SETTINGS GET REQUEST: " + localCameraIp + " " + localCameraPort);
				
				// With localCameraIp cam and port 8080 the URL is cam:8080/plugin/sound_detector;
				// a missing port reads as 0.
				apiRequest = new HttpRequest(
						RequestCategory.RC_DIRECT_URL,
						HttpMethod.HTTP_GET,
					localCameraIp + ":" + String.valueOf(localCameraPort) + "/plugin/sound_detector");
				
				apiRequest.addParam("sessionId", localCameraPassword);
				apiRequest.addParam("server", "1");
				apiRequest.addParam("camera", String.valueOf(cameraId));				
			} else {
				String sessionId = params.getString("sessionId");						
				String server = params.getString("server");
				
				apiRequest = new HttpRequest(
						RequestCategory.RC_STREAMING_API,
						HttpMethod.HTTP_GET,
					"/plugin/sound_detector");
				
				apiRequest.addParam("sessionId", sessionId);
				apiRequest.addParam("server", server);
				apiRequest.addParam("camera", String.valueOf(cameraId));
			}
			
			apiRequest.setHandler(new SoundDetectorSettingsParser());
		
			requests.add(apiRequest);
		}
		
		}
		catch ( IllegalArgumentException e )
		{
			log.error(e.getLocalizedMessage());
		}
		
		return requests;
	}

}
