package com.zentarix.client.ui;

import android.os.Bundle;

/** Request interface. Class could call onResult method when data is ready */
public interface RequestCallback {
    
    /**
     * Called when data is loaded from server or loading failed
     *
     * @param requestId The request identifier
     * @param success   true if loading is successful
     * @param result    The result data.
     *                  To get it in onResult implementation use this
     *                  {@link Bundle#getParcelable(String)}
     *                  with key "reqResult"
     */
    void onResult(final Long requestId, final boolean success, final Bundle result);
}
