/*
 * Builds one public API POST to /public/registration carrying the login and password from the
 * params Bundle. It adds the application ID as appKey and the language code from AppUtils, and the
 * reply is parsed by UserInfoParser.
 */
package com.zentarix.client.services;

import android.os.Bundle;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.parsers.UserInfoParser;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.networking.HttpMethod;
import com.zentarix.client.networking.HttpRequest;
import com.zentarix.client.networking.RequestCategory;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;

public final class SignUpService extends RequestService
{

	private final Logger log = Logger.getLogger(SignUpService.class);

	/* (non-Javadoc)
	 * @see com.zentarix.client.services.RequestService#createRequests(android.os.Bundle)
	 */
	@Override
	protected final List createRequests(Bundle params)
	{
		List requests = new ArrayList();
		
		// Null params give an empty list, which RequestService answers with code -1 without
		// contacting the server.
		if ( params != null )
		{
			String login = params.getString("login");
			String password = params.getString("password");
			
			// appKey and lang come from the app, not from the caller's Bundle, so callers only
			// supply login and password.
			String lang = AppUtils.getLanguageCode();
			String appKey = ZentaRixApplication.getAppId();
			
			HttpRequest apiRequest = new HttpRequest(
					RequestCategory.RC_PUBLIC_API,
					HttpMethod.HTTP_POST,
					"/public/registration");
			
			apiRequest.addParam("login", login);
			apiRequest.addParam("password", password);
			apiRequest.addParam("appKey", appKey);
			apiRequest.addParam("lang", lang);
			
			apiRequest.setHandler(new UserInfoParser());
		
			requests.add(apiRequest);
		}
		
		return requests;
	}
}
