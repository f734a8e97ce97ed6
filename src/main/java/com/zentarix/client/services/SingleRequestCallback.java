/*
 * Reports the outcome of a one-request command back through the ResultReceiver and then stops the
 * service. Success sends code 0 with the parsed data under reqResult; failure sends the error's
 * own code with the error under reqError.
 */
package com.zentarix.client.services;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.networking.ResponseCallback;

final class SingleRequestCallback
    implements ResponseCallback
{

    final RequestService service;
    final Long requestId;
    final ResultReceiver receiver;

    SingleRequestCallback(RequestService service, Long requestId, ResultReceiver receiver)
    {
        this.service = service;
        this.requestId = requestId;
        this.receiver = receiver;
    }

    @Override
    public final void onData(Parcelable data)
    {
        service.logger.debug("Single request execution succeeded!");
        Bundle result = new Bundle();
        result.putLong("reqId", requestId.longValue());
        result.putParcelable("reqResult", data);
        receiver.send(0, result);
        service.stopSelf();
    }

    @Override
    public final void onError(ErrorDescription error)
    {
    	ErrorDescription errorObject = error;
    	
    	// A null error is replaced by a default ErrorDescription so the log, the Bundle and the
    	// result code all have an object to use.
    	if ( errorObject == null )
    		errorObject = new ErrorDescription();
    	
        service.logger.error((new StringBuilder()).append("Single request execution failed with error: ").append(errorObject.toString()).toString());
        Bundle result = new Bundle();
        result.putLong("reqId", requestId.longValue());
        result.putParcelable("reqError", errorObject);
        // ServiceResultHandler counts only code 0 as success, so the code from getCode decides
        // reqStatus.
        receiver.send(errorObject.getCode(), result);
        service.stopSelf();
    }
}
