package com.zentarix.client.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.zentarix.client.model.CameraBinaryPreview;
import com.zentarix.client.model.CameraEvent;
import com.zentarix.client.util.FileCache;
import com.zentarix.client.util.Logger;
import com.zentarix.client.util.MemoryCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The image loader. Loads and sets image to given {@link ImageView} object
 */
public class ImageLoader {
    
    /** Write to logcat */
    final Logger logger = Logger.getLogger(ImageLoader.class);
    
    /** Handler for image loading */
    Handler handler = new Handler();

    /**
     * Image views mapped to the events they should display
     */
    private Map<ImageView , CameraEvent > pendingViews =
            Collections.synchronizedMap
                (new WeakHashMap<ImageView, CameraEvent >());

    /** The memory cache */
    MemoryCache memoryCache = new MemoryCache();

    /** The disk cache. */
    FileCache diskCache;
    
    /** The thread executor. */
    ExecutorService executor;

    /** The reference to request service.  **/
    ObservingActionBarActivity requestSender;
    
    /**
     * Constructs the Image loader
     *
     * @param context the context
     * @param dataService the data service
     */
    public ImageLoader(final Context context,
                       final ObservingActionBarActivity dataService) {
        // The disk cache gets its files from the given context. In-memory bitmaps live separately
        // in memoryCache.
        diskCache = new FileCache(context);
        // At most five loads run at once. Further LoadImageTasks wait in the executor queue.
        executor = Executors.newFixedThreadPool(5);
        this.requestSender = dataService;
    }

    /**
     * Decodes the given file to the bitmap
     *
     * @param f the file
     * @return the bitmap
     */
    Bitmap decodeFile(final File f) {

        try {

            BitmapFactory.Options o = new BitmapFactory.Options();
            // The first pass reads only the dimensions and allocates no pixels. The stream is then
            // closed, and a second stream is opened for the real decode.
            o.inJustDecodeBounds = true;
            FileInputStream stream1 = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(stream1, null, o);
            } finally {
                stream1.close();
            }


            // Find the correct scale value. It should be the power of 2.


            final int requiredSize = 320;
            int widthTmp = o.outWidth, heightTmp = o.outHeight;
            int scale = 1;
            // The image is halved while both halves stay at least 320. For example, 1280x720
            // becomes 640x360 with scale 2, then stops because 180 is below 320. Any side under
            // 640 keeps scale 1.
            while (true) {
                if (widthTmp / 2 < requiredSize
                        || heightTmp / 2 < requiredSize) {
                    break;
                }
                widthTmp /= 2;
                heightTmp /= 2;
                scale *= 2;
            }

            BitmapFactory.Options o2 = new BitmapFactory.Options();
            // The sample size is always a power of two, as the loop only ever doubles it.
            o2.inSampleSize = scale;
            FileInputStream stream2 = new FileInputStream(f);
            Bitmap result;
            try {
                result = BitmapFactory.decodeStream(stream2, null, o2);
            } finally {
                stream2.close();
            }
            logger.info("decodeFile OK: " + f.getAbsolutePath());
            return result;
        } catch (FileNotFoundException e) {
            logger.info("decodeFile error: " + e);
        } catch (IOException e) {
            logger.warn("decodeFile IO error: " + e);
            e.printStackTrace();
        }
        // Null means no readable image. LoadImageTask treats this as a disk cache miss and asks
        // the server.
        return null;
    }

    /**
     * The key is used to identify bitmaps and to look for them in the caches.
     *
     * @param event the event
     * @return the string
     */
    static String cacheKey(final CameraEvent event) {
        // Locale.US keeps the digits in ASCII whatever the device locale. A null camera name or
        // title becomes empty. Type 2, time 1000, name "Door" and no title gives
        // "type2_time1000_Door_".
        return String.format(Locale.US, "type%d_time%d_%s_%s",
                event.getType(),
                event.getTimestamp(),
                null != event.getServerId() ? event.getServerId() : "",
                null != event.getCameraId() ? event.getCameraId() : "");
    }

    /**
     * Show preview - creates preview object for the bitmap and sets it
     *
     * @param bitmap the bitmap holding image data
     * @param imageView the image view to set preview to
     */
    static void showPreview(final Bitmap bitmap, final ImageView imageView) {
        // Wrapping the bitmap in a new preview and tagging the view keeps any rotation already
        // stored on the view.
        final CameraBinaryPreview preview = new CameraBinaryPreview(bitmap);
        setPreview(preview, imageView);
    }

    /**
     * Puts the bitmap to the memory cache and posts it to the view
     * unless the request is stale.
     *
     * @param bitmap bitmap
     * @param request image request
     */
    void publishBitmap(final Bitmap bitmap, final ImageRequest request) {
        // The bitmap is cached even when the request is stale, so a later display of the same
        // event hits memory.
        memoryCache.put(cacheKey(request.event), bitmap);
        if (!isStale(request)) {
            final ApplyBitmapRunnable bd = 
                    new ApplyBitmapRunnable(this, bitmap, request);
            // A Handler built with no arguments posts to the thread that created this loader. The
            // loader must therefore be constructed on the UI thread.
            handler.post(bd);
        }
    }

    /**
     * Animates view's rotation according to tag value
     * Must be called from UI thread.
     *
     * @param imageView image view
     */
    public static void applyRotation(final ImageView imageView) {
        // The tag must be null or a CameraBinaryPreview, or the cast throws. With no tag there is
        // nothing to rotate.
        Object tag = imageView.getTag();
        if (null == tag) {
            return;
        }

        CameraBinaryPreview preview = (CameraBinaryPreview) tag;
        if (null == preview) {
            return;
        }

        int degrees = preview.getRotation();

        // Before Honeycomb there is no setRotation. A zero-length animation with fill-after holds
        // the rotated pose around the view centre.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            RotateAnimation anim = new RotateAnimation(0, degrees,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                    RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            anim.setFillAfter(true);
            anim.setDuration(0);
            imageView.startAnimation(anim);
        } else {
            imageView.setRotation(degrees);
        }
    }

    /**
     * Schedules create and post of show animation runnable
     *
     * @param image the image
     * @param view the view
     * @param bitmap the bitmap
     */
    void postImage(final ImageView image,
                          final View view,
                          final Bitmap bitmap) {
        final ShowImageRunnable br =
                new ShowImageRunnable(this, bitmap, view, image);
        handler.post(br);
    }

    /**
     * Sets the preview
     *
     * @param preview the preview
     * @param imageView the imageView
     */
    static void setPreview(final CameraBinaryPreview preview, final ImageView imageView) {

        // try to retrieve the existing preview from tag and copy
        // rotation info if any
        Object tag = imageView.getTag();
        // The rotation from the preview already on the view is copied into the new one, so reusing
        // a view keeps its orientation.
        if (null != tag) {
            CameraBinaryPreview p = (CameraBinaryPreview) tag;
            if (null != p) {
                int rotation = p.getRotation();
                preview.setRotation(rotation);
            }
        }

        // tag our imageView with new preview
        imageView.setTag(preview);
    }

    /**
     * Display image
     *
     * @param event image object
     * @param imageView the image view
     * @param view the view
     */
    public final void display(final CameraEvent event, final ImageView imageView, final View view) {
        // The placeholder is posted first. Because the handler runs posts in order, any image
        // posted later for this call replaces it.
        handler.post(new ShowPlaceholderRunnable(this, view, imageView));

        // The view is registered before the lookup and load, so isStale sees this event as
        // current. Any earlier request for the same view becomes stale. The weak keys let views be
        // collected.
        pendingViews.put(imageView, event);
        Bitmap bitmap = memoryCache.get(cacheKey(event));
        if (null != bitmap) {
            // On a cache hit, applyRotation runs directly on the caller's thread. That thread must
            // be the UI thread.
            showPreview(bitmap, imageView);
            postImage(imageView, view, bitmap);
            applyRotation(imageView);
        } else {
            executor.submit(new LoadImageTask(
                    this, new ImageRequest(this, event, imageView, view)));
        }
    }

    /**
     * Checks if imageView hasn't been used for other image
     *
     * @param request the image request
     * @return true, if view has been used for other request
     */
    final boolean isStale(ImageRequest request) {
        // Comparison is by identity. A request is stale if the view has no entry or maps to a
        // different CameraEvent object, even an equal one.
        CameraEvent event = pendingViews.get(
                request.imageView);
        return !(null != event && event == request.event);
    }
}
