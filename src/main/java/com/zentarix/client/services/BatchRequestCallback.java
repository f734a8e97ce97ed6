/*
 * Collects the results of a multi-request batch for one request ID and reports them together.
 * RequestService puts an empty list into its resultBuffers map under the ID before the batch runs.
 * Each item's success or failure appends to that list. When the list reaches the batch size, it is
 * removed from the map and sent through the ResultReceiver with code 0.
 */
package com.zentarix.client.services;

import android.os.Bundle;
import android.os.Parcelable;
import android.os.ResultReceiver;

import com.zentarix.client.model.ErrorDescription;
import com.zentarix.client.networking.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

final class BatchRequestCallback
    implements ResponseCallback
{

    final RequestService service;
    final Long requestId;
    final ResultReceiver receiver;
    /**
     * Number of requests in the batch; RequestService only builds this callback for two or more.
     */
    final int expectedCount;

    BatchRequestCallback(RequestService service, Long requestId, ResultReceiver receiver, int expectedCount)
    {
        this.service = service;
        this.requestId = requestId;
        this.receiver = receiver;
        this.expectedCount = expectedCount;
    }

    @Override
    public final void onData(Parcelable data)
    {
        service.logger.debug("Batch request item execution succeeded!");
        int count = 0;
        List buffer = (List) service.resultBuffers.get(requestId);
        if(buffer != null)
        {
            buffer.add(data);
            count = buffer.size();
        } else
        {
            service.logger.error("No result buffer found!");
        }
        // Example with a batch of 3: the calls data, error, data leave [a, null, b], size 3, and
        // the batch finishes. If no buffer was found, count stays 0 and never matches.
        if(count == expectedCount)
            finishBatch();
    }

    @Override
    public final void onError(ErrorDescription error)
    {
        service.logger.debug("Batch request item execution failed!");
        int count = 0;
        List buffer = (List) service.resultBuffers.get(requestId);
        if(buffer != null)
        {
            // A failed item is stored as null so it still counts toward the batch size.
            buffer.add(null);
            count = buffer.size();
        } else
        {
            service.logger.error("No result buffer found!");
        }
        if(count == expectedCount)
            finishBatch();
    }

    private void finishBatch()
    {
        service.logger.debug("Batch request finish");
        List buffer = (List) service.resultBuffers.remove(requestId);
        Bundle result = new Bundle();
        result.putLong("reqId", requestId.longValue());
        ArrayList newBuffer = (ArrayList)buffer;
        result.putParcelableArrayList("reqResult", newBuffer);
        // Code 0 is sent even when some items failed; those items are the null entries in
        // reqResult.
        receiver.send(0, result);
    }
}
