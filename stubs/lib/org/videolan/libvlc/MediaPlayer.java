/*
 * Stand-in for libVLC's MediaPlayer (the native player library is not served by any registry).
 * Written from the app's calls (ui.PlayerController, MediaLoadTask, PlaybackPositionTask,
 * SnapshotTask, MediaReleaseTask). This is a stand-in, not the library's code, and it decodes
 * nothing: it opens the stream over HTTP and reports the answer through the listeners, keeps a
 * playing clock, and saves a plain one-colour picture as a snapshot.
 */
package org.videolan.libvlc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plays one stream at a time. Preparing starts playback by itself once the stream answers.
 * Listeners are called on the main thread.
 */
public class MediaPlayer {

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer player, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer player);
    }

    /**
     * Returns true when the error was handled; otherwise the completion listener is called too.
     */
    public interface OnErrorListener {
        boolean onError(MediaPlayer player, int what, int extra);
    }

    public interface OnLogListener {
        void onLog(MediaPlayer player, String message);
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer player);
    }

    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSED = 3;
    private static final int STATE_RELEASED = 4;

    /** The error "what" for a stream that could not be opened. */
    private static final int ERROR_OPEN = 1;
    /** The error "extra" when no HTTP answer came at all. */
    private static final int ERROR_NO_ANSWER = -1;

    private static final int TIMEOUT_MS = 15000;
    private static final int SNAPSHOT_WIDTH = 320;
    private static final int SNAPSHOT_HEIGHT = 180;
    private static final int SNAPSHOT_COLOR = 0xFF404850;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private OnBufferingUpdateListener bufferingListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnLogListener logListener;
    private OnPreparedListener preparedListener;

    private int state = STATE_IDLE;
    /** Bumped by every stop, reset and prepare, so an answer for an older request is dropped. */
    private int generation;
    private String url;
    private int volume = 100;
    private SurfaceHolder display;

    /** Milliseconds played before the current run. */
    private long playedMs;
    /** Wall time when the current run started. */
    private long runStartedAt;

    public MediaPlayer(Context context) {
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        bufferingListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        errorListener = listener;
    }

    public void setLogListener(OnLogListener listener) {
        logListener = listener;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * The app always passes false as the second argument, whose meaning its calls do not show;
     * the caching time only matters to a real decoder. Both are ignored here.
     */
    public synchronized void setDataSource(String url, boolean flag, int cachingMs) {
        this.url = url;
    }

    /**
     * The stand-in draws no frames, so there is nothing to rotate.
     */
    public void applyRotation(int degrees) {
    }

    /**
     * Opens the stream on a background thread. A 2xx answer reports prepared and buffering 100 %,
     * and playback starts; anything else reports an error.
     */
    public synchronized void prepareAsync() {
        if (url == null || state == STATE_RELEASED) {
            throw new IllegalStateException("no data source");
        }
        final String target = url;
        final int request = ++generation;
        state = STATE_PREPARING;
        playedMs = 0L;
        new Thread(new Runnable() {
            @Override
            public void run() {
                open(target, request);
            }
        }, "MediaPlayer-open").start();
    }

    private void open(String target, final int request) {
        post(request, "Opening " + target, null);
        int status;
        String message;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            try {
                status = connection.getResponseCode();
            } finally {
                connection.disconnect();
            }
            message = "Stream answered " + status;
        } catch (IOException e) {
            status = ERROR_NO_ANSWER;
            message = "Cannot open stream: " + e;
        }
        final int answer = status;
        post(request, message, new Runnable() {
            @Override
            public void run() {
                if (answer >= 200 && answer < 300) {
                    startPlaying(request);
                } else {
                    failed(answer);
                }
            }
        });
    }

    /**
     * Runs on the main thread, after the log message, unless a later call replaced the request.
     */
    private void post(final int request, final String message, final Runnable then) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (MediaPlayer.this) {
                    if (request != generation || state != STATE_PREPARING) {
                        return;
                    }
                }
                OnLogListener log = logListener;
                if (log != null) {
                    log.onLog(MediaPlayer.this, message);
                }
                if (then != null) {
                    then.run();
                }
            }
        });
    }

    private void startPlaying(int request) {
        synchronized (this) {
            state = STATE_PLAYING;
            playedMs = 0L;
            runStartedAt = System.currentTimeMillis();
        }
        OnPreparedListener prepared = preparedListener;
        if (prepared != null) {
            prepared.onPrepared(this);
        }
        OnBufferingUpdateListener buffering = bufferingListener;
        // A listener may have stopped the player meanwhile.
        if (buffering != null && isCurrent(request)) {
            buffering.onBufferingUpdate(this, 100);
        }
    }

    private void failed(int status) {
        synchronized (this) {
            state = STATE_IDLE;
        }
        OnErrorListener error = errorListener;
        boolean handled = error != null && error.onError(this, ERROR_OPEN, status);
        OnCompletionListener completion = completionListener;
        if (!handled && completion != null) {
            completion.onCompletion(this);
        }
    }

    private synchronized boolean isCurrent(int request) {
        return request == generation && state == STATE_PLAYING;
    }

    /**
     * Resumes a paused stream; in any other state it does nothing.
     */
    public synchronized void start() {
        if (state == STATE_PAUSED) {
            state = STATE_PLAYING;
            runStartedAt = System.currentTimeMillis();
        }
    }

    public synchronized void pause() {
        if (state == STATE_PLAYING) {
            playedMs = getCurrentPosition();
            state = STATE_PAUSED;
        }
    }

    public synchronized boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    /**
     * Milliseconds played since the stream started; the clock stands still while paused.
     */
    public synchronized long getCurrentPosition() {
        if (state == STATE_PLAYING) {
            return playedMs + System.currentTimeMillis() - runStartedAt;
        }
        return playedMs;
    }

    public synchronized void stop() {
        if (state != STATE_RELEASED) {
            generation++;
            state = STATE_IDLE;
            playedMs = 0L;
        }
    }

    /**
     * Same as stop: the stand-in keeps no screen awake, so there is no dimming to leave out.
     */
    public void stopNoDim() {
        stop();
    }

    /**
     * Stops and forgets the data source.
     */
    public synchronized void reset() {
        stop();
        url = null;
    }

    public synchronized void release() {
        stop();
        url = null;
        display = null;
        state = STATE_RELEASED;
        bufferingListener = null;
        completionListener = null;
        errorListener = null;
        logListener = null;
        preparedListener = null;
    }

    public synchronized int getVolume() {
        return volume;
    }

    public synchronized void setVolume(int volume) {
        this.volume = volume;
    }

    /**
     * The stand-in decodes no frames, so it never learns a video size to tell the player view.
     */
    public synchronized void setDisplay(SurfaceHolder holder, IVideoPlayer videoPlayer) {
        display = holder;
    }

    public synchronized void releaseDisplay() {
        display = null;
    }

    /**
     * Saves a one-colour PNG of the given size to path while a stream plays or is paused. A size
     * of 0 takes the display's size, or a small default without a display.
     */
    public boolean takeSnapshot(String path, int width, int height) {
        synchronized (this) {
            if (state != STATE_PLAYING && state != STATE_PAUSED) {
                return false;
            }
            Rect frame = display != null ? display.getSurfaceFrame() : null;
            if (width <= 0 || height <= 0) {
                boolean hasFrame = frame != null && frame.width() > 0 && frame.height() > 0;
                width = hasFrame ? frame.width() : SNAPSHOT_WIDTH;
                height = hasFrame ? frame.height() : SNAPSHOT_HEIGHT;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(SNAPSHOT_COLOR);
        try {
            OutputStream out = new FileOutputStream(path);
            try {
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            return false;
        } finally {
            bitmap.recycle();
        }
    }
}
