package com.zentarix.client.ui;

import android.graphics.Bitmap;

/**
 * Displays image in a ui thread
 */
final class ApplyBitmapRunnable implements Runnable {

    /** The loader */
    final ImageLoader loader;

    /** Image data */
    Bitmap bitmap;

    /** Image request data */
    ImageRequest request;


    /**
     * Constructs a ApplyBitmapRunnable
     *
     * @param imageLoader The image loader
     * @param image image data
     * @param imageRequest complete request data
     */
    public ApplyBitmapRunnable(ImageLoader imageLoader,
                               Bitmap image,
                               ImageRequest imageRequest) {
        loader = imageLoader;
        bitmap = image;
        request = imageRequest;
    }

    @Override
    public void run() {
        // Staleness is checked again on the UI thread, because the view may have been given
        // another event between post and run.
        if (!loader.isStale(request)) {
            if (null != bitmap) {
                loader.postImage(request.imageView, request.view, bitmap);
                // Rotation comes from the tag that setPreview stored earlier for this request.
                ImageLoader.applyRotation(request.imageView);
            }
        }
    }
}
