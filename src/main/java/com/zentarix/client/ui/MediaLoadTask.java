/*
 * Runs a media-player operation as an AsyncTask, with the code for it passed as the first
 * parameter. The codes are 0 reset, 1 release and close, and 2 build the stream URL and load it.
 * The background step checks once whether the camera is local and stops the player. onPostExecute
 * then does the operation on the UI thread, reading and writing many fields of the shared
 * PlayerController. Errors go to mainHandler as message code 5, and onPreExecute sends code 8.
 */
package com.zentarix.client.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Message;

import com.zentarix.client.networking.ConnectivityState;
import com.zentarix.client.util.AppUtils;
import com.zentarix.client.util.DeviceInfo;
import com.zentarix.insighthd.R;

final class MediaLoadTask extends AsyncTask {
    final PlayerController controller;
    private ProgressDialog progressDialog;
    /**
     * The value is -1 until doInBackground reads the code, and the switch in onPostExecute ignores
     * -1 and any other unknown code.
     */
    int operation = -1;

    MediaLoadTask(PlayerController controller) {
        this.controller = controller;
        this.progressDialog = new ProgressDialog(controller);
    }

    protected final Object doInBackground(Object[] params) {
        // Only the first element of the Integer[] parameters is used.
        this.operation = ((Integer[])((Integer[])params))[0].intValue();
        // The local-network probe runs only while videoRequestReset is false. Setting the flag
        // afterwards makes later loads reuse the stored cameraIsLocal.
        if(2 == this.operation && !this.controller.videoRequestReset) {
            this.controller.cameraIsLocal = DeviceInfo.isLocalServer(this.controller, this.controller.server.getHost(), this.controller.server.getArchiveDepth(), this.controller.server.getLocalPort(), this.controller.server.getBssid());
            this.controller.videoRequestReset = true;
        }

        if(this.controller.mediaPlayer != null) {
            // A load stops the player with stopNoDim, while reset and release use the plain stop.
            if(2 == this.operation) {
                this.controller.mediaPlayer.stopNoDim();
            } else {
                this.controller.mediaPlayer.stop();
            }
        }

        return null;
    }

    protected final void onPostExecute(Object result) {
        // A failure while dismissing or clearing the dialog is ignored, so the operation below
        // still runs.
        try {
            this.progressDialog.dismiss();
            this.progressDialog = null;
        } catch (Exception e) {
            ;
        }

        switch (this.operation) {
            case 0:
                try {
                    this.controller.log.debug("OPERATION_MEDIA_RESET");
                    // Any exception from reset, including a null player, is swallowed.
                    this.controller.mediaPlayer.reset();
                } catch (IllegalStateException e) {
                    ;
                } catch (Exception e) {
                    ;
                }
                break;
            case 1:
                try {
                    this.controller.log.debug("OPERATION_MEDIA_RELEASE");
                    this.controller.mediaPlayer.release();
                } catch (IllegalStateException e) {
                    ;
                } catch (Exception e) {
                    ;
                }

                // The activity closes with RESULT_OK even when release threw.
                this.controller.setResult(Activity.RESULT_OK);
                this.controller.closeActivity();
                break;
            case 2:
                this.controller.log.debug("OPERATION_MEDIA_LOAD");
                // Archive mode with no archiveRecord skips the load and falls through to default.
                if(this.controller.mode != PlayerMode.MODE_ARCHIVE || this.controller.archiveRecord != null) {
                    this.controller.mediaPlayer.reset();
                    // Live playback starts at the current time. Archive playback starts from the
                    // current archiveCursor.
                    if(PlayerMode.MODE_LIVE == this.controller.mode) {
                        this.controller.archiveStart = System.currentTimeMillis();
                        this.controller.archiveCursor = this.controller.archiveStart;
                    } else {
                        this.controller.archiveStart = this.controller.archiveCursor;
                    }

                    this.controller.archiveBase = this.controller.archiveCursor;
                    // archiveOffset starts 100 ms before the cursor, so a cursor of 50,000 gives
                    // 49,900.
                    this.controller.archiveOffset = this.controller.archiveCursor - 100L;
                    this.controller.networkQuality = this.controller.getEffectiveQuality();
                    this.controller.log.debug("Current quality level: " + this.controller.networkQuality);

                    // When the CPU check passes, "&vcodec=h264" is appended after "vcodec=flv", so
                    // the URL then carries both vcodec parameters.
                    boolean h264Supported = AppUtils.hasVlcCompatibleCpu((Context) this.controller);

                    try {
                        String videoCodec;
                        if (h264Supported) {
                            videoCodec = "&vcodec=h264";
                        } else {
                            videoCodec = "";
                        }

                        // Without a network, code 5 is sent with the no-internet text, and the
                        // break leaves the switch before a session is opened.
                        if (!ConnectivityState.isNetworkAvailable()) {
                            this.controller.log.debug("STATE_PLAYER_ERR2");
                            Message message = Message.obtain(this.controller.mainHandler, 5, this.controller.getString(R.string.errNoInternetDefault));
                            this.controller.mainHandler.sendMessage(message);
                            break;
                        }

                        // openSession runs before sessionId is read, so the URL uses the session
                        // it opened.
                        this.controller.openSession();
                        String session = this.controller.sessionId;
                        // The caching time depends on whether the camera was found local.
                        int cachingMs = this.controller.resolveCachingMs(this.controller.cameraIsLocal);
                        String statusDetail = "";
                        String url;
                        // Local live cameras use the camera's preview URL at networkQuality.
                        // Remote live and all archive playback use the streaming API host. Archive mode
                        // leaves statusDetail empty.
                        if (PlayerMode.MODE_LIVE == this.controller.mode) {
                            statusDetail = this.controller.getString(this.controller.cameraIsLocal ? R.string.vPlayer_txtLocal : R.string.vPlayer_txtWeb);
                            if (this.controller.cameraIsLocal) {
                                synchronized (this.controller.cameraLock) {
                                    url = this.controller.camera.getPreviewUrl(this.controller.networkQuality);
                                }
                            } else {
                                // In both stream URLs, x1, y1 and x2 carry pendingSpeed,
                                // pendingQuality and maxVolume.
                                url = com.zentarix.client.networking.ServerAddress.resolveUrl("https://streaming.camhub.example:443") + String.format("/flv/live?server=%s&camera=%d&sessionId=%s&q=%d&vcodec=flv" + videoCodec + "&acodec=mp3&acodec=aac&x1=%d&y1=%d&x2=%d", new Object[]{this.controller.serverId, this.controller.cameraId, session, Integer.valueOf(this.controller.networkQuality), Integer.valueOf(this.controller.pendingSpeed), Integer.valueOf(this.controller.pendingQuality), Integer.valueOf(this.controller.maxVolume)});
                            }
                        } else {
                            // Archive URLs add speed from archiveSpeed, and startTime is in whole
                            // seconds, so archiveStart 1,234,567 ms becomes 1234.
                            url = com.zentarix.client.networking.ServerAddress.resolveUrl("https://streaming.camhub.example:443") + String.format("/flv/archive?server=%s&camera=%d&sessionId=%s&startTime=%d&q=%d&speed=%d&vcodec=flv" + videoCodec + "&acodec=mp3&acodec=aac&x1=%d&y1=%d&x2=%d", new Object[]{this.controller.serverId, this.controller.cameraId, this.controller.sessionId, Long.valueOf(this.controller.archiveStart / 1000L), Integer.valueOf(this.controller.networkQuality), Integer.valueOf(this.controller.archiveSpeed), Integer.valueOf(this.controller.pendingSpeed), Integer.valueOf(this.controller.pendingQuality), Integer.valueOf(this.controller.maxVolume)});
                        }

                        // The status detail is set in every mode, so archive mode clears it to an
                        // empty string.
                        PlayerController.changeLiveStatusDetail(this.controller, statusDetail);
                        this.controller.log.info(String.format("Playing video caching = %d ms, URL = %s", new Object[]{Integer.valueOf(cachingMs), url}));
                        // The second argument to setDataSource is always false here.
                        this.controller.mediaPlayer.setDataSource(url, false, cachingMs);
                        // Servers with the rotation function skip it here. Otherwise only a value
                        // of exactly 180 from getRotation is applied.
                        if (!this.controller.server.hasRotation()) {
                            int rotation;
                            synchronized (this.controller.cameraLock) {
                                rotation = this.controller.camera.getRotation();
                            }

                            this.controller.log.debug("setting video rotation " + rotation);
                            if (rotation == 180) {
                                this.controller.mediaPlayer.applyRotation(rotation);
                            }
                        }

                        // prepareAsync is called only after the data source and any rotation are
                        // set.
                        this.controller.mediaPlayer.prepareAsync();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        this.controller.log.debug(e.getLocalizedMessage());
                        this.controller.log.debug("STATE_PLAYER_ERR3: " + e);
                        this.controller.mainHandler.sendEmptyMessage(5);
                        break;
                    }
                }
            default:
                break;
        }

    }

    /**
     * This runs on the UI thread before doInBackground and sets the dialog text before code 8 is
     * sent.
     */
    protected final void onPreExecute() {
        this.progressDialog.setMessage(this.controller.getString(R.string.vProgress_txtWaitNote));
        this.controller.mainHandler.sendEmptyMessage(8);
    }
}
