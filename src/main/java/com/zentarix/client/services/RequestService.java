/*
 * Base for the started services that each turn one request Bundle into API calls and report back.
 * onStartCommand reads the reqId, reqData and reqListener extras and asks the subclass for its
 * request list. A single request runs with SingleRequestCallback; several run as a batch with
 * BatchRequestCallback, which shares this class's resultBuffers map. An empty list is answered at
 * once with code -1.
 */
package com.zentarix.client.services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;

import com.zentarix.client.networking.ApiRequest;
import com.zentarix.client.networking.BatchRequests;
import com.zentarix.client.networking.ResponseCallback;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public abstract class RequestService extends Service
{
	public static final Long NO_ID = new Long(0);

	final Logger logger;
	
	/**
	 * Maps a request ID to the list of batch results gathered so far; an entry exists from the
	 * start of a batch until BatchRequestCallback removes it on completion.
	 */
	Map resultBuffers;

	protected abstract List createRequests(Bundle params);

	protected RequestService()
	{
		logger = Logger.getLogger(RequestService.class);
		resultBuffers = new ConcurrentHashMap();
	}

	/**
	 * Returns null, so the service cannot be bound and is used only through start commands.
	 */
	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}

	@Override
	public void onCreate()
	{
		super.onCreate();
		
		logger.debug(null);
	}

	@Override
	public void onDestroy()
	{
		logger.debug(null);
		
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		if ( intent != null )
		{
			Long requestId = intent.getLongExtra("reqId", NO_ID);
			Bundle requestParams = intent.getBundleExtra("reqData");
			ResultReceiver receiver = (ResultReceiver) intent.getParcelableExtra("reqListener");
			
			logger.debug(String.format("Service ID=%d.", requestId));
			
			if ( receiver != null )
			{
				List requests = createRequests(requestParams);
				
				if ( requests != null && !requests.isEmpty() )
				{
					int requestsCount = requests.size();
					
					if ( requestsCount == 1 )
					{
						// Single request
						ApiRequest apiRequest = (ApiRequest) requests.get(0);
						
						ResponseCallback callback = new SingleRequestCallback(this, requestId, receiver);
						
						apiRequest.executeInBackground(callback);
					}
					else
					{
						// Batch requests
						resultBuffers.put(requestId, new ArrayList());
						
						ResponseCallback callback = new BatchRequestCallback(this, requestId, receiver, requestsCount);
						
						BatchRequests.executeBatch(requests, callback);
					}
				}
				else
				{
					if ( receiver != null )
					{
						logger.debug("Failed to restore request params.");
						
						receiver.send(-1, Bundle.EMPTY);
						
						stopSelf();
					}					
				}
			}
			else
			{
				logger.warn("Service delegate has not been set!");
				
				stopSelf();
			}
		}
		
		// START_NOT_STICKY: if the process is killed, the system does not restart the service
		// without a new start intent.
		return START_NOT_STICKY;
	}	
}
