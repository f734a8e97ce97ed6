package com.zentarix.client.networking;

import java.util.List;

/**
 * Allows to schedule invocation of specified set of API requests in single worker thread.
 *
 */

final class BatchRunnable implements Runnable {
	
	/** Element set of requests to be invoked. */ 
	private List requests = null;
	
	/** Delegate to receive callback. */
	private ResponseCallback listener = null;

	/**
	 * Instantiates new instance of batch runnable object with request and delegate.
	 * @param requests set of requests to be serially invoked. 
	 * @param listener request result receiver.
	 */
	public BatchRunnable(List requests, ResponseCallback listener) {
		this.requests = requests;
		this.listener = listener;
	}
	
	/**
	 * Implements execution routine.
	 */
	
	@Override
	public final void run() {
		
		// Requests run one after another in list order on this thread and share one listener. Each
		// element must be an ApiRequest.
		int reqCount = requests != null ? requests.size() : 0;
		
		for(int i=0; i < reqCount; ++i) {
		    
			ApiRequest request = (ApiRequest)requests.get(i);
			// execute reports failures through the listener, so one failed request does not stop
			// the rest.
			request.execute(listener);
			BatchRequests.LOG.debug(String.format("Batch request: %d of %d completed.", i+1, reqCount));
			
		}
		
	}

}
