/*
 * Builds one public API GET to /public/roster/share with sessionId, server and camera from the
 * params Bundle, with the reply parsed by SharingUsersParser.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.parsers.SharingUsersParser;
import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class SharingGetUsersService extends RequestService
{

	private final Logger log = Logger.getLogger(SharingGetUsersService.class);

	/* (non-Javadoc)
	 * @see com.zentarix.client.services.RequestService#createRequests(android.os.Bundle)
	 */
	@Override
	protected final List createRequests(Bundle params)
	{
		List requests = new ArrayList();
		
		if ( params != null )
		{
			// An IllegalArgumentException while building is logged and leaves the list empty,
			// which RequestService answers with code -1; null params do the same without logging.
			try
			{
				String sessionId = params.getString("sessionId");
				// Camera is read as an int, defaulting to 0 when absent, and sent as its decimal
				// text, so 7 becomes "7".
				int cameraId = params.getInt("camera");
				String server = params.getString("server");
				
				HttpRequest apiRequest = new HttpRequest(
						RequestCategory.RC_PUBLIC_API,
						HttpMethod.HTTP_GET,
						"/public/roster/share");
				
				apiRequest.addParam("sessionId", sessionId);
				apiRequest.addParam("server", server);
				apiRequest.addParam("camera", String.valueOf(cameraId));
				apiRequest.setHandler(new SharingUsersParser());
			
				requests.add(apiRequest);
			}
			catch ( IllegalArgumentException e )
			{
				log.error(e.getLocalizedMessage());
			}			
		}
		
		return requests;
	}

}
