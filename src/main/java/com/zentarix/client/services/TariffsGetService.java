/*
 * Builds one public API GET for a camera's tariffs at /servers/{server}/cameras/{camera}/tariffs.
 * The session value is sent as a parameter and the reply is parsed by TariffsParser.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.parsers.TariffsParser;
import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class TariffsGetService extends RequestService
{

	private final Logger log = Logger.getLogger(TariffsGetService.class);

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
			// which RequestService answers with code -1.
			try
			{
				int cameraId = params.getInt("camera");
				// The Bundle key and the request parameter are both named session, unlike the
				// sessionId used by the other services.
				String serverStream = params.getString("session");;
				String server = params.getString("server");;
				
				// With server s1 and camera 7 the path is /servers/s1/cameras/7/tariffs; a missing
				// camera reads as 0.
				String apiMethodUrl = "/servers/" + server + "/cameras/" + String.valueOf(cameraId) + "/tariffs";
				HttpRequest apiRequest = new HttpRequest(
						RequestCategory.RC_PUBLIC_API,
						HttpMethod.HTTP_GET,
						apiMethodUrl);
				
				apiRequest.setUseRawBody();
				apiRequest.addParam("session", serverStream);
				apiRequest.setHandler(new TariffsParser());
			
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
