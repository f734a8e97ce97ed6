package com.zentarix.client.ui;

import android.view.View;
import android.widget.ImageView;

import com.zentarix.client.model.CameraEvent;

/**
 * Holds the event, target view and placeholder for one load. isStale compares this exact event
 * object with the view's pending one.
 */
final class ImageRequest {
    /** The loader */
        final ImageLoader loader;

        /** Event to display image for */
        public final CameraEvent event;

        /** UI element to put image in */
        public final ImageView imageView;

        /**
         * UI element that is used as placeholder when image is requested and loading
         */
        public final View view;

        /**
         * Constructs a ImageRequest
         *
         * @param loader active loader
         * @param event event
         * @param imageView the image view to put picture in
         * @param view the view to put picture in
         */
        public ImageRequest(ImageLoader loader,
                            CameraEvent event,
                            ImageView imageView,
                            View view) {
            this.loader = loader;
            this.event = event;
            this.imageView = imageView;
            this.view = view;
        }
}
