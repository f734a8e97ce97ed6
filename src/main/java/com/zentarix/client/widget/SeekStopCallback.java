/*
 * Notified when the user lets go of a slider's seek bar.
 */
package com.zentarix.client.widget;

public interface SeekStopCallback {

    void onSeekFinished();

}
