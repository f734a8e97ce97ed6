/*
 * Stand-in for libVLC's IVideoPlayer (the native player library is not served by any registry).
 * Written from the app's calls: PlayerController implements it and hands itself to
 * MediaPlayer.setDisplay. This is a stand-in, not the library's code.
 */
package org.videolan.libvlc;

/**
 * Told by the player about the size of the video it draws.
 */
public interface IVideoPlayer {

    /**
     * The video is width x height, of which visibleWidth x visibleHeight is shown, with a sample
     * aspect ratio of sarNum:sarDen.
     */
    void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen);
}
