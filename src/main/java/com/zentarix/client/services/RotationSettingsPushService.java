/*
 * Builds a public API POST to /public/servers/{server}/cameras/{camera}/rotation with sessionId
 * and degrees, accepting only right-angle rotations.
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

public final class RotationSettingsPushService extends RequestService
{

	private final Logger log = Logger.getLogger(RotationSettingsPushService.class);

	/* (non-Javadoc)
	 * @see com.zentarix.client.services.RequestService#createRequests(android.os.Bundle)
	 */
	@Override
	protected final List createRequests(Bundle params)
	{
		List requests = new ArrayList();
		
		if ( params != null )
		{
			String sessionId = params.getString("sessionId");
			String server = params.getString("server");
			// A missing camera key reads as 0, so the path then names camera 0.
			String cameraId = String.valueOf(params.getInt("camera"));
		
			int angle = params.getInt("degrees");
			
			// An angle outside 0, 90, 180 and 270, such as 45, is only logged, leaving the list
			// empty so the caller gets code -1; a missing degrees key reads as 0 and passes.
			if (
					( angle != 0 ) &&
					( angle != 90 ) &&
					( angle != 180 ) &&
					( angle != 270 ) )
			{
				log.warn("incorrect rotation angle: " + angle);
			}
			else
			{
				String sangle = String.valueOf(angle);
			
				// With server s1 and camera 7 the path is /public/servers/s1/cameras/7/rotation.
				String apiMethodUrl = "/public/servers/" + server + "/cameras/" + cameraId + "/rotation";
				HttpRequest apiRequest = new HttpRequest(
						RequestCategory.RC_PUBLIC_API,
						HttpMethod.HTTP_POST,
						apiMethodUrl);
				
				apiRequest.addParam("sessionId", sessionId);
				apiRequest.addParam("degrees", sangle);
				
				apiRequest.setUseRawBody();
				
				apiRequest.setHandler(new EmptyUserInfoParser());
			
				requests.add(apiRequest);
			}
		}
		
		return requests;
	}

}
