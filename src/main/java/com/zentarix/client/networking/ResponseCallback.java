/*
 * Outcome sink: parsed data comes via onData, failures via onError.
 */
package com.zentarix.client.networking;

import android.os.Parcelable;

import com.zentarix.client.model.ErrorDescription;

public interface ResponseCallback {
	void onData(Parcelable data);
	void onError(ErrorDescription error);
}
