package com.zentarix.client.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

/**
 * Shows(sets) image to UI element and hides the placeholder
 */
final class ShowImageRunnable implements Runnable {

    /** The loader */
    final ImageLoader loader;

    /** The bitmap containing image to be shown */
    final Bitmap bitmap;

    /** UI element that is used as placeholder */
    final View placeholder;

    /** UI element to put image in */
    final ImageView imageView;

    /**
     * Constructs a ShowImageRunnable
     *
     * @param imageLoader the image loader
     * @param cameraThumbnail the bitmap
     * @param background the background view
     * @param imageView the image view to set image on
     */
    ShowImageRunnable(ImageLoader imageLoader,
                      Bitmap cameraThumbnail,
                      View background,
                      ImageView imageView) {
        loader = imageLoader;
        bitmap = cameraThumbnail;
        placeholder = background;
        this.imageView = imageView;
    }

    @Override
    public void run()    {
        
        // A null bitmap means loading failed. Only the placeholder is hidden, and the image view
        // stays as ShowPlaceholderRunnable left it.
        if (bitmap != null)
        {
            placeholder.setVisibility(View.GONE);
            // CENTER_CROP fills the view and crops whatever overflows.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageBitmap(bitmap);
            imageView.setVisibility(View.VISIBLE);
        }
        else
        {
            placeholder.setVisibility(View.GONE);
        }
    }
}
