/*
 * Builds one request that changes a camera's sound detector setting, always with a raw body and
 * EmptyUserInfoParser. The enabled flag picks the method: false sends DELETE to switch the
 * detector off, and true sends POST carrying sensitivity. Independently, cameraIsLocal picks the
 * target: either the camera's own host and port, with its local password as sessionId and server
 * 1, or the streaming API with the caller's sessionId and server. All four branches use the path
 * /plugin/sound_detector.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.parsers.EmptyUserInfoParser;
import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class SoundDetectorSettingsPushService extends RequestService
{

	private final Logger log = Logger.getLogger(SoundDetectorSettingsPushService.class);

	/* (non-Javadoc)
	 * @see com.zentarix.client.services.RequestService#createRequests(android.os.Bundle)
	 */
	@Override
	protected final List createRequests(Bundle params)
	{
		List requests = new ArrayList();
		
		if ( params != null )
		{
			HttpRequest apiRequest;
			// Camera is turned into text once here, so 7 becomes "7"; the local branches pass it
			// through String.valueOf again, which leaves it unchanged.
			String cameraId = String.valueOf(params.getInt("camera"));
			boolean isLocal = params.getBoolean("cameraIsLocal");
			String localCameraIp;
			String localCameraPort;
			String localCameraPassword;
			// A missing enabled key reads as false, so the default is a DELETE.
			if (params.getBoolean("enabled") != true)
			{
				// need to send DELETE
				if (isLocal == true) {
					// local
					localCameraIp = params.getString("localCameraIp");
					int localCameraPortAsInt = params.getInt("localCameraPort");
					localCameraPort = String.valueOf(localCameraPortAsInt);
					localCameraPassword = params.getString("localCameraPassword");
					
					log.debug("DOING LOCAL SOUND DETECTOR SETTINGS DELETE REQUEST: " + localCameraIp + " " + localCameraPort);
					
					// With localCameraIp cam and port 8080 the URL is
					// cam:8080/plugin/sound_detector; a missing port reads as 0.
					apiRequest = new HttpRequest(
							RequestCategory.RC_DIRECT_URL,
							HttpMethod.HTTP_DELETE,
						localCameraIp + ":" + localCameraPort + "/plugin/sound_detector");
					
					apiRequest.addParam("sessionId", localCameraPassword);
					apiRequest.addParam("server", "1");
					apiRequest.addParam("camera", String.valueOf(cameraId));
				} else {
					String sessionId = params.getString("sessionId");						
					String server = params.getString("server");
					
					apiRequest = new HttpRequest(
							RequestCategory.RC_STREAMING_API,
							HttpMethod.HTTP_DELETE,
						"/plugin/sound_detector");
					
					apiRequest.addParam("sessionId", sessionId);
					apiRequest.addParam("server", server);
					apiRequest.addParam("camera", cameraId);
				}
			}
			else
			{
				// Sensitivity is read only on the POST path, as an int defaulting to 0, and sent
				// as text.
				String sensitivity = String.valueOf(params.getInt("sensitivity"));
				log.debug("sending sensitivity " + sensitivity);
				
				if (isLocal == true) {
					// local
					localCameraIp = params.getString("localCameraIp");
					int localCameraPortAsInt = params.getInt("localCameraPort");
					localCameraPort = String.valueOf(localCameraPortAsInt);
					localCameraPassword = params.getString("localCameraPassword");
					
					log.debug("DOING LOCAL SOUND DETECTOR SETTINGS POST REQUEST: " + localCameraIp + " " + localCameraPort);
					
					apiRequest = new HttpRequest(
							RequestCategory.RC_DIRECT_URL,
							HttpMethod.HTTP_POST,
							localCameraIp + ":" + localCameraPort + "/plugin/sound_detector");
					
					apiRequest.addParam("sessionId", localCameraPassword);
					apiRequest.addParam("server", "1");
					apiRequest.addParam("camera", String.valueOf(cameraId));
				} else {
					String sessionId = params.getString("sessionId");						
					String server = params.getString("server");
					
					apiRequest = new HttpRequest(
							RequestCategory.RC_STREAMING_API,
							HttpMethod.HTTP_POST,
							"/plugin/sound_detector");
					
					apiRequest.addParam("sessionId", sessionId);
					apiRequest.addParam("server", server);
					apiRequest.addParam("camera", cameraId);
				}
			
				// Added after either POST branch, so local and streaming posts both carry it;
				// DELETE requests never do.
				apiRequest.addParam("sensitivity", sensitivity);
			}
			
			// Raw body mode is set for every branch, DELETE included.
			apiRequest.setUseRawBody();
			apiRequest.setHandler(new EmptyUserInfoParser());
		
			requests.add(apiRequest);
		}
		
		return requests;
	}

}
