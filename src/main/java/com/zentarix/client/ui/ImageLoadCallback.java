/*
 * Handles the server reply for one event preview that LoadImageTask requested. It reads the
 * "count" saved in the request bundle and takes the preview from "reqResult", then tags the image
 * view with it so the stored rotation carries over. Next it writes the bitmap as a JPEG into the
 * disk-cache file and publishes either the downsampled re-read or the original bitmap through
 * ImageLoader. Every path that does not publish ends with postImage(null), which only hides the
 * placeholder.
 */
package com.zentarix.client.ui;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.zentarix.client.model.CameraBinaryPreview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

final class ImageLoadCallback implements RequestCallback {

    /** The loader */
    final ImageLoader loader;

    /** Request data */
    final ImageRequest request;

    /** File to write to */
    final File cacheFile;

    /**
     * Constructs a ImageLoadCallback
     *
     * @param loader parent loader
     * @param imageRequest image request
     * @param file cache file to write loaded bitmap to
     */
    ImageLoadCallback(ImageLoader loader,
                      ImageRequest imageRequest,
                      File file) {
        this.loader = loader;
        request = imageRequest;
        cacheFile = file;
    }

    @Override
    public void onResult(Long requestId, boolean success, Bundle result) {
        boolean imageLoaded = false;
        if (success) {
            // The activity kept the outgoing bundle under this id, and LoadImageTask always puts 1
            // under "count" there.
            Bundle requestData = loader.requestSender.getBundle(requestId);
            final int count = requestData.getInt("count");
            CameraBinaryPreview preview = null;
            ArrayList<CameraBinaryPreview> previews = null;
            try {
                if (count == 1) {
                    preview = result.getParcelable("reqResult");
                } else {
                    previews = result.getParcelableArrayList("reqResult");
                }
                loader.logger.info(request.event +
                        ". setting preview tag");
                // Runs before any image is posted, so the tag and its rotation are in place when
                // ApplyBitmapRunnable calls applyRotation.
                ImageLoader.setPreview(preview, request.imageView);
                
                if (count == 1) {
                    final Bitmap bitmap = preview.getBitmap();
                    try {
                        // Writing at quality 80 into the same file that LoadImageTask reads lets
                        // the next display of this event be served from disk without a server
                        // request.
                        OutputStream os = new FileOutputStream(cacheFile);
                        try {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
                        } finally {
                            os.close();
                        }
                    } catch (Exception e) {
                        loader.logger.info(request.event +
                                ". cannot write image to file cache");
                    }
                    // decodeFile halves the size while both sides stay at least 320. A 1280x960
                    // file gives scale 2 and 640x480. If the write failed and nothing can be read
                    // back, the full-size bitmap is published instead.
                    Bitmap bitmap2 = loader.decodeFile(cacheFile);
                    if (bitmap2 != null) {
                        loader.publishBitmap(bitmap2, request);
                        imageLoaded = true;
                    } else {
                        loader.publishBitmap(bitmap, request);
                        imageLoaded = true;
                    }
                } else {
                    loader.logger.info(request.event +
                            "wrong response with " + previews.size() +
                            " previews (1 preview expected)");   
                }
            } catch (Throwable t) {
                loader.logger.info(request.event +
                        "exception: " + t);
                t.printStackTrace();
                // Emptying the memory cache frees the bitmaps it holds after an allocation
                // failure.
                if (t instanceof  OutOfMemoryError) {
                    loader.memoryCache.clear();
                }   
            }
        } else {
            loader.logger.info(request.event +
                "load image failed");
        }

        // A null bitmap makes ShowImageRunnable hide the placeholder without touching the image
        // view.
        if (!imageLoaded) {
            loader.logger.info(request.event +
                "image ignored: " + request.event.getImage());
            loader.postImage(request.imageView, request.view, null);
        }
    }
}
