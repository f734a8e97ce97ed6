/*
 * Records microphone audio for push-to-talk in the background and hands it to the controller.
 * onPreExecute sets the recording flag and a fresh buffer, doInBackground reads 512-byte chunks
 * until cancelled, a read fails or maxBytes is passed, and either end callback clears the flag,
 * then sends the bytes or shows an error, under the same lock as the loop.
 */
package com.zentarix.client.ui;

import android.media.AudioRecord;
import android.os.AsyncTask;

/**
 * Asynchronous task to record audio.
 */
final class PushToTalkRecordTask extends AsyncTask<Object, Object, Object> {
    final int sampleRate;
    /**
     * Reading stops once the total exceeds this, so it can overrun by at most 512 bytes, well
     * inside the 960000-byte buffer.
     */
    final int maxBytes;
    final int audioSource;
    final PushToTalkController controller;
    private Object lock;
    byte[] audioBuffer;
    int bytesRecorded;
    boolean recorded;

    PushToTalkRecordTask(PushToTalkController controller) {
        this.controller = controller;
        audioSource = 2;
        sampleRate = 16000;
        maxBytes = 480000;
        lock = new Object();
    }

    private Object recordAudio() {
        controller.log.debug(null);
        synchronized (lock) {
            // set the thread priority
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_AUDIO);
            AudioRecord audioRecord = controller.getAudioRecord();
            controller.log.info("record created");
            // record the audio
            if (audioRecord != null) {
                // The iteration cap ends the loop even when reads keep returning 0 bytes and the
                // byte limit is never reached.
                for (int i = 0; i < 93700; i++) {
                    int readBytes = audioRecord.read(audioBuffer, bytesRecorded, 512);
                    // A negative return is an AudioRecord error code; the loop stops but keeps the
                    // bytes read before it.
                    if (readBytes < 0) {
                        controller.log.info("audio read failed: " + readBytes);
                        break;
                    }
                    bytesRecorded += readBytes;
                    controller.log.info(readBytes + " bytes of audio recorded");
                    controller.log.info(bytesRecorded + " bytes of audio recorded in sum");
                    if (isCancelled() || bytesRecorded > maxBytes) {
                        break;
                    }
                }
                if (audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                    audioRecord.stop();
                }
                audioRecord.release();
                controller.log.info("record released");
                // This only means a record object was obtained; finishRecording also checks that
                // bytes arrived.
                recorded = true;
            } else {
                recorded = false;
            }
        }
        return null;
    }

    /*
     * Sends the recording, or resets the controls when nothing was recorded
     */
    private void finishRecording() {
        // Sends only the first bytesRecorded bytes of audioBuffer; no record or zero bytes calls
        // showError with null instead.
        if (recorded && bytesRecorded > 0) {
            controller.log.info("mPushToTalkTask sending record, " + bytesRecorded + " bytes");
            controller.sendRecord(audioBuffer, bytesRecorded);
        } else {
            controller.log.info("mPushToTalkTask error creating record");
            controller.showError(null);
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return recordAudio();
    }

    /*
     * Cancelled recording
     */
    @Override
    protected final void onCancelled() {
        controller.log.debug(null);
        synchronized (lock) {
            controller.log.info("mPushToTalkTask finished record in onCancelled");
            controller.recording = false;
            // When the user asked to cancel, nothing is sent and no error is shown; otherwise a
            // cancelled task still sends what it recorded.
            if (controller.cancelRequested) {
                controller.log.info("mPushToTalkTask cancelled record");
                return;
            } else {
                finishRecording();
            }
            controller.log.info("onPostExecute complete");
        }
        controller.log.info("onCancelled complete");
    }

    /*
     * Finished recording
     */
    @Override
    protected final void onPostExecute(Object result) {
        controller.log.debug(null);
        synchronized (lock) {
            controller.log.info("mPushToTalkTask finished record in onPostExecute");
            controller.recording = false;
            finishRecording();
        }
        controller.log.info("onPostExecute complete");
    }

    /*
     * Start to record
     */
    @Override
    protected final void onPreExecute() {
        controller.log.debug(null);
        // Runs on the UI thread before doInBackground, so the cancel button sees recording as true
        // at once.
        controller.recording = true;
        audioBuffer = new byte[960000];
        bytesRecorded = 0;
        recorded = false;
    }
}
