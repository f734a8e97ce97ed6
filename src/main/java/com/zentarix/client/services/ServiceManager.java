/*
 * Process-wide registry that numbers requests, starts the matching request service by intent, and
 * tracks each started request until its result is collected. Every start intent carries the same
 * ServiceResultHandler as reqListener. That handler finds the request's ServiceObservable in
 * pendingRequests and hands it the result; takeResult later removes the entry and returns its
 * stored extras. removeRequest, takeResult and the handler lock pendingRequests so that a lookup
 * and a removal for one ID do not interleave.
 */
package com.zentarix.client.services;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.util.Logger;

import java.util.Map;
import java.util.Observer;
import java.util.concurrent.ConcurrentHashMap;

public final class ServiceManager
{
	Logger logger;
	/**
	 * Maps a request ID to its ServiceObservable; read by ServiceResultHandler.
	 */
	Map pendingRequests;
	private static ServiceManager instance = null;
	private Long lastRequestId;
	private final ServiceResultHandler resultHandler;

	public static synchronized ServiceManager getInstance()
	{
		if ( instance == null )
			instance = new ServiceManager();
		
		return instance;
	}	
	
	private ServiceManager()
	{
		logger = Logger.getLogger(ServiceManager.class);

		pendingRequests = new ConcurrentHashMap();
		
		lastRequestId = RequestService.NO_ID;
		
		resultHandler = new ServiceResultHandler(this);
	}
	
	private synchronized Long nextId()
	{
		// IDs run 1, 2 and upward to Long.MAX_VALUE, then wrap: at MAX_VALUE the counter resets to
		// NO_ID (0) and the increment yields 1 again, so 0 is never handed out.
		if ( lastRequestId == Long.MAX_VALUE )
			lastRequestId = RequestService.NO_ID;
		
		lastRequestId++;
		
		return lastRequestId;		
	}
	
	public final Long startRequest(ServiceType type, Bundle params)
	{
		Long requestId = nextId();
		
		boolean result = dispatchRequest(requestId, type, params, null);
		
		// Returns NO_ID when the ID was already pending or the service could not be started.
		if ( !result )
			requestId = RequestService.NO_ID;
		
		return requestId;
	}
	
	public final boolean removeRequest(Long requestId)
	{
		boolean status = false;
		
		synchronized ( pendingRequests )
		{
			ServiceObservable pendingRequest = (ServiceObservable) pendingRequests.remove(requestId);
			
			if ( pendingRequest != null )
				status = pendingRequest.isActive();
		}
		
		return status;
	}
	
	public final boolean dispatchRequest(Long requestId, ServiceType type, Bundle params, Observer observer)
	{
		// A duplicate ID is refused without starting anything, which matters when callers pass IDs
		// from newRequestId.
		boolean status = !pendingRequests.containsKey(requestId);
		
		if ( status )
		{
			Intent requestIntent = new Intent(type.getFullName());
			
			requestIntent.putExtra("reqId", requestId.longValue());				
			requestIntent.putExtra("reqData", params);
			requestIntent.putExtra("reqListener", resultHandler);
			
			Context context = null;
			
			try
			{
				ServiceObservable request = new ServiceObservable();
				
				request.tryAddObserver(observer);
				
				// The entry is stored before startService so that a result arriving quickly
				// already finds it.
				pendingRequests.put(requestId, request);
				
				context = ZentaRixApplication.getAppContext();
				
				// The action alone is an implicit intent, which the host refuses for services.
				requestIntent.setPackage(context.getPackageName());
				
				context.startService(requestIntent);				
			}
			catch ( Exception e )
			{
				logger.error(String.format("Failed to start service, id=%d.", requestId));
				
				// Undoing the put keeps a failed start from blocking this ID.
				pendingRequests.remove(requestId);
				
				status = false;
			}
		}
		
		return status;
	}

	public final boolean addObserver(Long requestId, Observer observer)
	{
		boolean status = false;
		
		ServiceObservable request = (ServiceObservable) pendingRequests.get(requestId);
		
		status = (request != null);
		
		if ( status )			
		{
			status = request.tryAddObserver(observer);
		}
		
		return status;
	}
	
	public final boolean removeObserver(Long requestId, Observer observer)
	{
		boolean status = false;
		
		ServiceObservable request = (ServiceObservable) pendingRequests.get(requestId);
		
		status = (request != null);
		
		if ( status )			
		{
			status = request.tryRemoveObserver(observer);
		}
		
		return status;		
	}
	
	public final Bundle takeResult(Long requestId)
	{
		Bundle result = null;
		
		// Cleanup
		synchronized ( pendingRequests )
		{
			ServiceObservable pendingRequest = (ServiceObservable) pendingRequests.remove(requestId);
		
			if ( pendingRequest != null )
			{
				// Removing the entry ends tracking; a second call for the same ID returns null.
				result = pendingRequest.getExtras();
			}
		}
		
		return result;
	}
	
	public final Long newRequestId()
	{
		return nextId();
	}
}
