package com.zentarix.client.networking;

import com.zentarix.client.util.Logger;

import java.util.List;

/**
 * Implements handling of batch requests.
 * <p>
 * Allows to execute number of independent requests in background thread and notify
 * caller on successful completion of request. Failure on certain request will let
 * the other requests to be invoked. 
 *
 */
public final class BatchRequests {
    
    static final Logger LOG = Logger.getLogger(BatchRequests.class); 
	
    /**
     * Invokes specified requests in single background thread
     * and calls result receiver object on completion or failure of each request.
     * @param requests array of requests to be executed.
     * @return true if requests were started, false otherwise.
     * @param listener result data handler.
     */
    public static boolean executeBatch(List requests, ResponseCallback listener) {
        // A null list or listener returns false and starts no thread. An empty list starts a
        // thread that does nothing.
        if(requests == null || listener == null) {
            return false;
        }
        
        // Run background thread to invoke queued requests.
        new Thread(new BatchRunnable(requests, listener)).start();
        
        return true;
    }


}
