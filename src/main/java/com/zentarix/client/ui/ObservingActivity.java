/*
 * Plain Activity base that keeps its pending requests in a RequestTracker. sendRequest records a
 * key, bundle and callback; getBundle asks the tracker for the bundle under that key; and
 * observable updates forward only their data. The tracker unsubscribes the activity in onPause and
 * rechecks requests in onResume, each after the superclass call.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.os.Bundle;

import java.util.Observable;

abstract class ObservingActivity extends Activity implements EventObserver {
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
