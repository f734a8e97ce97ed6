/*
 * Action-bar activity base that keeps its pending requests in a RequestTracker. sendRequest
 * records a key, bundle and callback; getBundle asks the tracker for the bundle under a key; and
 * observable updates pass only their data to the tracker. Observation is dropped in onPause and
 * requests are checked again in onResume, each after the superclass call.
 */
package com.zentarix.client.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;

import java.util.Observable;

abstract class ObservingActionBarActivity extends ActionBarActivity implements EventObserver {
	RequestTracker delegate = new RequestTracker();

	@Override
    protected void onPause() {
        super.onPause();
        delegate.unsubscribeAll(this);
    }

	@Override
    protected void onResume() {
        super.onResume();
        delegate.checkRequests(this);
    }

	public Bundle getBundle(Long observable_key) {
		return delegate.takeBundle(observable_key);
	}

	public void sendRequest(Long observable_key, Bundle resp, RequestCallback callback) {
		delegate.storeRequest(observable_key, resp, callback);
	}

	// Observable updates are handed over to the request tracker
	@Override
	public void update(Observable observable, Object data) {
		delegate.onUpdate(data);
	}

}
