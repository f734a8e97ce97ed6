/*
 * Builds one public API GET to /public/user with the sessionId from the params Bundle, with the
 * reply parsed by SharingAvailabilityParser.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.parsers.SharingAvailabilityParser;
import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class SharingAvailabilityService extends RequestService
{

	private final Logger log = Logger.getLogger(SharingAvailabilityService.class);

	/* (non-Javadoc)
	 * @see com.zentarix.client.services.RequestService#createRequests(android.os.Bundle)
	 */
	@Override
	protected final List createRequests(Bundle params)
	{
		List requests = new ArrayList();
		
		// Null params leave the list empty without logging.
		if ( params != null )
		{
			// If building the request throws IllegalArgumentException, it is logged and the list
			// stays empty, so RequestService answers the receiver with code -1.
			try
			{
				String sessionId = params.getString("sessionId");
				
				HttpRequest apiRequest = new HttpRequest(
						RequestCategory.RC_PUBLIC_API,
						HttpMethod.HTTP_GET,
						"/public/user");
				
				// A missing sessionId key yields null from getString.
				apiRequest.addParam("sessionId", sessionId);
				apiRequest.setHandler(new SharingAvailabilityParser());
			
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
