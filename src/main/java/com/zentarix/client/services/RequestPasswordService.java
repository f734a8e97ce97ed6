/*
 * Builds one public API POST to /public/password/request carrying the login from the params
 * Bundle, with the reply parsed by EmptyUserInfoParser.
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

public final class RequestPasswordService extends RequestService
{

	private final Logger log = Logger.getLogger(RequestPasswordService.class);

	/* (non-Javadoc)
	 * @see com.zentarix.client.services.RequestService#createRequests(android.os.Bundle)
	 */
	@Override
	protected final List createRequests(Bundle params)
	{
		List requests = new ArrayList();
		
		// With null params the list stays empty, and RequestService then answers the receiver with
		// code -1 instead of sending anything.
		if ( params != null )
		{
			String login = params.getString("login");
			
			HttpRequest apiRequest = new HttpRequest(
					RequestCategory.RC_PUBLIC_API,
					HttpMethod.HTTP_POST,
					"/public/password/request");
			
			// A missing login key yields null from getString, which is passed on as is.
			apiRequest.addParam("login", login);
			apiRequest.setHandler(new EmptyUserInfoParser());
		
			requests.add(apiRequest);
		}
		
		return requests;
	}

}
