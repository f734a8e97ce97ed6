/*
 * Runs on ImageLoader's executor for each display call that missed the memory cache. A request
 * whose view has since been reused is dropped. Otherwise the bitmap is looked up in the disk-cache
 * file named by cacheKey, and a hit is tagged and published straight away. On a miss it builds a
 * one-event request, registers an ImageLoadCallback that will write the reply into that same file,
 * and dispatches the request to the camera-event-images service.
 */
package com.zentarix.client.ui;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.zentarix.client.model.CameraEvent;
import com.zentarix.client.services.RequestService;
import com.zentarix.client.services.ServiceManager;
import com.zentarix.client.services.ServiceType;

import java.io.File;
import java.util.ArrayList;

/**
 * Loads the image from the file cache or requests it from the server.
 */
final class LoadImageTask implements Runnable {

    /** The loader */
    final ImageLoader loader;

    /** Complete request data */
    ImageRequest request;

    /**
     * Constructs a LoadImageTask
     *
     * @param imageLoader the image loader
     * @param request the image request
     */
    LoadImageTask(final ImageLoader imageLoader, 
                  final ImageRequest request) {
        this.loader = imageLoader;
        this.request = request;
    }

    @Override
    public void run() {
        try {
            // Skipping stale requests avoids disk and network work for a view that now shows
            // another event.
            if (!loader.isStale(request)) {
                File cached = loader.diskCache.getCacheFile(ImageLoader.cacheKey(request.event));
                // decodeFile returns null when the file is missing or unreadable, and that null
                // leads to the server request.
                Bitmap bmp = loader.decodeFile(cached);
                if (null != bmp) {
                    ImageLoader.showPreview(bmp, request.imageView);
                    loader.logger.info(request.event +
                            ". setting image from file cache");
                    loader.publishBitmap(bmp, request);
                } else {
                    loader.logger.info(request.event +
                            ". not setting image from file cache (bitmap read is null)");
                    Bundle dataToSend = new Bundle();
                    ArrayList<CameraEvent> events = new ArrayList<CameraEvent>();
                    events.add(request.event);
                    // ImageLoadCallback only publishes when this count is 1.
                    dataToSend.putInt("count", 1);
                    dataToSend.putParcelableArrayList("events", events);
                    Long requestId = ServiceManager.getInstance().newRequestId();
                    // Without an id nothing is sent and nothing is posted, so the placeholder
                    // stays visible.
                    if (requestId != RequestService.NO_ID) {
                        loader.requestSender.sendRequest(requestId, dataToSend, new ImageLoadCallback(loader, request, cached));
                        ServiceManager.getInstance().dispatchRequest(requestId,
                                ServiceType.SERVICE_CAMERA_EVENT_IMAGES, dataToSend,
                                loader.requestSender);
                    }
                 }
            }
        }
        catch (Throwable t) {
            // Everything thrown in the task, errors included, is only logged here and does not
            // escape run.
            loader.logger.info(request.event + ". exception in PhotosLoader: " + t);
            t.printStackTrace();
        }
    }
}
