/*
 * Serves the HTTP requests that report a camera's status to QrcodeHttpService. A GET with a
 * numeric status and an ip is copied into the service's ip, status and reqError fields, saved with
 * saveState, and broadcast as a camera status intent; the caller gets OK. A null URI, a missing
 * status or ip, or unparsable numbers get BAD_REQUEST. Any other method is rejected.
 */
package com.zentarix.client.services;

import android.content.Intent;

import com.zentarix.client.services.gcm.Broadcaster;
import com.zentarix.client.util.HttpHandler;

import java.util.Map;

final class QrcodeHttpHandler extends HttpHandler
{

	public QrcodeHttpHandler(QrcodeHttpService service)
	{
		this.service = service;		
		this.service.log.debug(null);
	}
	
	@Override
	public final Response serve(String uri, Method method, Map params)
	{
		if ( uri == null )
			return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "Bad request");
		
		service.log.debug(String.format("New request: uri = %s, method = %s, params = %s", new Object[] {
			uri, method.name(), params
		}));
		
		if ( method != Method.GET )
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "Method not allowed");
		
		Response response = null;
		try
		{
			String sstatus = (String) params.get("status");
			String sip = (String) params.get("ip");
			String serror = (String) params.get("error");
			
			// Check for required params
			if ( (sstatus == null) || (sip == null) )
				return newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "No params");
			
			// A non-numeric status or error falls into the catch and gets BAD_REQUEST; no state
			// changes before these parses.
			int status = Integer.parseInt(sstatus);
			// The error parameter is read only when status is 0: status=0&error=5 gives 5, while
			// status=3&error=x gives 0 without parsing x.
			int error = ( (status == 0) && (serror != null) ) ? Integer.parseInt(serror) : 0;
			
			// Update service state
			service.ip = sip;
			service.status = status;
			
			// For a nonzero status reqError is left as it was, so the broadcast carries the
			// previously stored value.
			if ( status == 0 )
			{
				if ( serror != null )
				{
					service.reqError = error;
				}
				else
				{
					service.reqError = 0;
				}
			}
			
			// Store service state
			service.saveState();
			
			// Send broadcast message
			Intent intent = new Intent(Broadcaster.cameraStatusAction);
			intent.putExtra("ip", service.ip);
			intent.putExtra("status", service.status);
			intent.putExtra("reqError", service.reqError);
			
			service.sendBroadcast(intent);
			
			response = newFixedLengthResponse(Response.Status.OK, "text/plain", "OK");
		}
		catch ( Exception e )
		{
			response = newFixedLengthResponse(Response.Status.BAD_REQUEST, "text/plain", "Error in params");
		}
		
		return response;
	}
	
	
	final QrcodeHttpService service;
}
