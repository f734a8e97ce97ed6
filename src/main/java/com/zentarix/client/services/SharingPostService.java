/*
 * Builds a public API POST to /public/roster/share whose raw body is a JSON array holding one
 * share entry. The sessionId is sent as a parameter and the reply is parsed by
 * EmptyUserInfoParser.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SharingPostService extends RequestService
{

	private final Logger log = Logger.getLogger(SharingPostService.class);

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
			String cameraId = String.valueOf(params.getInt("camera"));
			String email = params.getString("email");
			String[] rights = params.getStringArray("rights");
			
			JSONArray body = new JSONArray();
			
			JSONObject one = new JSONObject();

			try
			{
				// org.json drops a key whose value is null, so a missing server or email is left
				// out of the entry.
				one.put("server", server);
				// The camera goes in as text: camera 7 is stored as "7", not 7.
				one.put("camera", cameraId);
				one.put("email", email);
				
				// A rights key is always written: rights {view, edit} give
				// "rights":["view","edit"], and a null or empty array gives "rights":[].
				if ( (rights != null) && (rights.length > 0) )
				{
					JSONArray jsonRights = new JSONArray();
					for ( int i = 0; i < rights.length; i++ )
					{
						jsonRights.put(rights[i]);
					}
					
					one.put("rights", jsonRights);
				}
				else
				{
					JSONArray emptyJsonRights = new JSONArray();
					one.put("rights", emptyJsonRights);
				}

				body.put(one);
			}
			catch ( JSONException e )
			{
				log.warn("exception in constructing JSON body");
				
				// On a JSONException no request is built, and the empty list makes RequestService
				// reply with code -1.
				return requests;
			}
			log.debug("SharingPostService REQUEST BODY: " + body.toString());
			
			HttpRequest apiRequest = new HttpRequest(
					RequestCategory.RC_PUBLIC_API,
					HttpMethod.HTTP_POST,
					"/public/roster/share");
			
			apiRequest.addParam("sessionId", sessionId);
			apiRequest.setStringBody(body.toString());
			apiRequest.setUseRawBody();
			apiRequest.setHandler(new EmptyUserInfoParser());
		
			requests.add(apiRequest);
		}
		
		return requests;
	}

}
