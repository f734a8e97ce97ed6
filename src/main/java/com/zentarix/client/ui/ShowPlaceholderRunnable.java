package com.zentarix.client.ui;

import android.view.View;
import android.widget.ImageView;

/**
 * Shows the placeholder and hides the image view
 */
final class ShowPlaceholderRunnable implements Runnable {

    /** The loader */
    final ImageLoader loader;

    /** UI element that is used as placeholder */
    final View placeholder;

    /** UI element to put image in */
    final ImageView imageView;
    
    /**
     * Constructs a ShowPlaceholderRunnable
     *
     * @param imageLoader the image loader
     * @param background the background view
     * @param imageView the image view to set image on
     */
    ShowPlaceholderRunnable(ImageLoader imageLoader,
                            View background,
                            ImageView imageView) {
        loader = imageLoader;
        placeholder = background;
        this.imageView = imageView;
    }

    @Override
    public void run()    {
        // This is the reverse of ShowImageRunnable. It is posted at the start of every display, so
        // the old image is hidden while the new one loads.
        placeholder.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
    }
}
