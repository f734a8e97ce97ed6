package com.zentarix.client.ui;

import android.os.Bundle;

import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.util.Logger;

import java.util.Map;
import java.util.Observer;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Helps {@link android.app.Activity} to handle current requests.
 */
public class RequestTracker {

    private final Logger log = Logger.getLogger(RequestTracker.class);
    private boolean paused = false;
    /**
     * Both maps are keyed by request ID. Compound updates lock on callbacks so the two maps change
     * together.
     */
    private Map callbacks = new ConcurrentHashMap();
    private Map results = new ConcurrentHashMap();

    /**
     * Removes from tracking requests queue by Id.
     *
     * @param reqId request Id.
     */
    private void clearRequest(Long reqId) {
        synchronized (callbacks) {
            log.info("Clear reqId = " + reqId);
            callbacks.remove(reqId);
            results.remove(reqId);
            log.info("Cleared.");
        }
    }

    /**
     * @param reqId request Id
     * @return stored {@link Bundle} of the request, removed from tracking.
     */
    public final Bundle takeBundle(Long reqId) {
        // Removes the bundle, so a second call for the same ID returns null.
        return (Bundle) results.remove(reqId);
    }

    /**
     * Stores bundle and callback for current request.
     *
     * @param reqId request Id
     * @param res   {@link Bundle} of callback
     * @param cb    {@link RequestCallback}
     */
    public final void storeRequest(Long reqId, Bundle res, RequestCallback cb) {
        synchronized (callbacks) {
            log.info("Store reqId = " + reqId);
            results.put(reqId, res);
            callbacks.put(reqId, cb);
            log.info("Stored.");
        }
    }

    /**
     * Delivers the result of a finished request to its callback and stops tracking it.
     *
     * @param arg is an observer argument
     */
    public final void onUpdate(Object arg) {
        // The callback runs before the request is cleared, so it still sees its stored bundle
        // through takeBundle.
        Long who = (Long) arg;
        Bundle res = ServiceManager.getInstance().takeResult(who);
        log.info("Update who = " + who);
        RequestCallback rc = (RequestCallback) callbacks.get(who);
        rc.onResult(who, res.getBoolean("reqStatus"), res);
        clearRequest(who);
    }

    /**
     * Pauses tracking and unsubscribes the observer from all tracked requests.
     *
     * @param observer its {@link Observer}
     */
    public final void unsubscribeAll(Observer observer) {
        // Sets paused, which is the only state under which checkRequests does anything.
        paused = true;
        log.info("Unsubscribe from all...");
        ServiceManager sm = ServiceManager.getInstance();
        synchronized (callbacks) {
            for (Map.Entry e : (Set<Map.Entry>) callbacks.entrySet()) {
                sm.removeObserver((Long) e.getKey(), observer);
            }
        }
    }

    /**
     * Resumes tracking: subscribes the observer again and delivers results of requests that already finished.
     *
     * @param observer its {@link Observer}
     */
    public final void checkRequests(Observer observer) {
        // A call without a preceding unsubscribeAll is a no-op.
        if (!paused) {
            log.info("Not paused... Will not check requests.");
        } else {
            paused = false;
            log.info("Checking tracked requests...");
            ServiceManager sm = ServiceManager.getInstance();
            synchronized (callbacks) {
                // Removing entries while iterating is allowed because ConcurrentHashMap iterators
                // tolerate concurrent changes.
                for (Map.Entry e : (Set<Map.Entry>) callbacks.entrySet()) {
                    Long reqId = (Long) e.getKey();
                    RequestCallback rc = (RequestCallback) e.getValue();
                    // If the observer cannot be re-added, the request is treated as already
                    // finished. Its result, if still present, is delivered and the request is
                    // dropped.
                    if (!sm.addObserver(reqId, observer)) {
                        Bundle res = sm.takeResult(reqId);
                        if (res != null) {
                            rc.onResult(reqId, res.getBoolean("reqStatus"), res);
                        }
                        clearRequest(reqId);
                    }
                }
            }
        }
    }
}
