/*
 * Receives every request service's result, marks it with a reqStatus flag and passes it to the
 * pending ServiceObservable registered for its reqId.
 */
package com.zentarix.client.services;

import android.os.Bundle;
import android.os.ResultReceiver;

class ServiceResultHandler extends ResultReceiver
{
	final ServiceManager manager;

	@Override
	protected void onReceiveResult(int resultCode, Bundle resultData)
	{
		try
		{
			if ( resultData != null )
			{
				// A Bundle without reqId, such as the Bundle.EMPTY sent for an empty request list,
				// reads as 0, an ID nextId never issues, so it is normally reported as unknown.
				Long requestId = resultData.getLong("reqId");
				ServiceObservable observable = null;
				boolean isKnownService;
				synchronized ( manager.pendingRequests )
				{
					isKnownService = manager.pendingRequests.containsKey(requestId);
					if ( isKnownService )
					{
						observable = (ServiceObservable) manager.pendingRequests.get(requestId);
					}
					else
					{
						manager.logger.error("Result from unknown service received.");
					}
				}
				if ( observable != null )
				{
					// Services report success with result code 0
					boolean requestStatus = (resultCode == 0);
					resultData.putBoolean("reqStatus", Boolean.valueOf(requestStatus));
					observable.setExtras(resultData);
					observable.dispatch(requestId);
				} else
				{
					manager.logger.warn((new StringBuilder()).append("Service status info not found in service execution map ").append(requestId).toString());
				}
			} else
			{
				throw new IllegalArgumentException("No result from service!");
			}
		}
		catch (IllegalArgumentException e)
		{
			manager.logger.error(e.getLocalizedMessage());
		}
	}	

    public ServiceResultHandler(ServiceManager manager)
	{
		// With no Handler, onReceiveResult runs on whichever thread delivers the result rather
		// than on a looper thread.
		super(null);
		this.manager = manager;
	}
}
