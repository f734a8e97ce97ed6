/*
 * Turns player state codes into screen changes for PlayerController. Each message's what value (0
 * progress, 1 play, 2 paused, 3 buffering, 4 completed, 5 error, 6 offline, 7 showing video, 8
 * stopping) sets the loader and error layouts, which buttons are enabled and whether a reconnect
 * is tried. The code is then stored in playbackState and used to choose button visibility. Retries
 * run through requestAttempts, which rises on each progress message and resets on play, and
 * through messages this handler sends back to mainHandler. In this way progress can loop into
 * offline, and a live completion can lead to a new request or to the error state.
 */
package com.zentarix.client.ui;

import android.os.Handler;
import android.os.Message;

import com.zentarix.insighthd.R;

final class PlayerStateHandler extends Handler {
    final PlayerController controller;

    PlayerStateHandler(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Cleared on every message; only state 3 sets it again, so it is true only while buffering
        // is the latest state.
        this.controller.isBuffering = false;
        // Snapshot is allowed only in play, showing video and paused.
        boolean showButtons = msg.what == 1 || msg.what == 7 || msg.what == 2;
        PlayerController.enableView(this.controller.snapshotLayout, showButtons);
        PlayerController.enableView(this.controller.topSnapshotButton, showButtons);
        boolean isPlaying = this.controller.mediaPlayer != null && this.controller.mediaPlayer.isPlaying();
        // Error and offline turn talk and lullaby off; play and showing video turn them on only
        // while the player really plays; every other state leaves them as they were.
        if (msg.what == 5 || msg.what == 6) {
            PlayerController.enableView(this.controller.pushToTalkLayout, false);
            PlayerController.enableView(this.controller.lullabyLayout, false);
            PlayerController.enableView(this.controller.topPushToTalkButton, false);
            PlayerController.enableView(this.controller.topLullabyButton, false);
        } else if ((msg.what == 1 || msg.what == 7) && isPlaying) {
            PlayerController.enableView(this.controller.pushToTalkLayout, true);
            PlayerController.enableView(this.controller.lullabyLayout, true);
            PlayerController.enableView(this.controller.topPushToTalkButton, true);
            PlayerController.enableView(this.controller.topLullabyButton, true);
        }
        // Each state except 7 calls hideLock first; state 6 may call showLock later, so the lock
        // ends up shown only when that branch asks for it.
        if (msg.what != 7) {
            PlayerController.hideLock(this.controller);
        }
        switch (msg.what) {
            case 0:
                this.controller.log.debug("STATE_PLAYER_PROGRESS");
                // The loader screen is set up only for the first progress message of a series;
                // later ones only add to the count.
                if (this.controller.requestAttempts == 0) {
                    this.controller.streamReady = false;
                    if (!this.controller.fullscreen && this.controller.isLetterboxed) {
                        this.controller.hidePatches();
                    }
                    this.controller.videoLoaderLayout.setVisibility(0);
                    this.controller.videoErrorLayout.setVisibility(8);
                    this.controller.videoLoadingText.setText(this.controller.getString(R.string.vPlayer_txtVideoLoading));
                }
                PlayerController playerController = this.controller;
                playerController.requestAttempts++;
                this.controller.log.debug(String.format("Video stream loading, attempt:%d failed", new Object[]{Integer.valueOf(this.controller.requestAttempts)}));
                // Once a second progress message arrives, the camera stops being treated as local.
                if (this.controller.requestAttempts > 1) {
                    this.controller.cameraIsLocal = false;
                }
                PlayerController.enablePlayControls(this.controller, false, false);
                // In archive mode, or with a camera that is both online and ready, no follow-up is
                // scheduled. Otherwise progress is sent again after 500 ms until the count reaches
                // 3: counts 1 and 2 resend 0, while count 3 stops the progress task and sends 6,
                // so offline shows about a second after the first try.
                if (this.controller.mode != PlayerMode.MODE_ARCHIVE && (!this.controller.cameraOnline || !this.controller.cameraReady)) {
                    if (this.controller.requestAttempts < 3) {
                        this.controller.mainHandler.sendEmptyMessageDelayed(0, 500);
                    } else {
                        this.controller.progressHandler.removeCallbacks(this.controller.progressRunnable);
                        this.controller.mainHandler.sendEmptyMessageDelayed(6, 500);
                    }
                }
                this.controller.videoButtonsLocked = false;
                break;
            case 1:
                this.controller.log.debug("STATE_PLAYER_PLAY");
                this.controller.recordPlayResult(true);
                // A stream that plays gives the next completion its reconnect attempts again.
                PlayerController.resetRequestAttempts(this.controller);
                // Removing before posting keeps a single copy of progressRunnable queued.
                this.controller.progressHandler.removeCallbacks(this.controller.progressRunnable);
                this.controller.progressHandler.post(this.controller.progressRunnable);
                if (!this.controller.fullscreen && this.controller.isLetterboxed) {
                    this.controller.hidePatches();
                }
                this.controller.videoLoaderLayout.setBackgroundResource(17170445);
                this.controller.videoLoaderLayout.setVisibility(8);
                this.controller.videoErrorLayout.setVisibility(8);
                PlayerController.enablePlayControls(this.controller, true, false);
                this.controller.scheduleControlsHide(false);
                // lastTariffCheck records only the first play time; once it is non-zero, later
                // play states leave it.
                synchronized (this.controller.tariffLock) {
                    if (this.controller.lastTariffCheck == 0) {
                        this.controller.lastTariffCheck = System.currentTimeMillis();
                    }
                }
                // The tariff request runs on a new thread, so this handler's thread does not wait
                // for it.
                new Thread(new PlayerStartRunnable(this)).start();
                this.controller.videoButtonsLocked = false;
                break;
            case 2:
                this.controller.log.debug("STATE_PLAYER_PAUSED");
                if (!this.controller.fullscreen && this.controller.isLetterboxed) {
                    this.controller.hidePatches();
                }
                this.controller.videoLoaderLayout.setVisibility(8);
                this.controller.videoErrorLayout.setVisibility(8);
                PlayerController.enablePlayControls(this.controller, true, false);
                PlayerController.pausePlayback(this.controller);
                // Paused is the only state that locks the video buttons; state 7 and unknown codes
                // leave the flag as it was, and all others unlock it.
                this.controller.videoButtonsLocked = true;
                break;
            case 3:
                this.controller.log.debug("STATE_PLAYER_BUFFERING");
                // Set back after the reset at the top of the method.
                this.controller.isBuffering = true;
                String bufferText = this.controller.getString(R.string.vPlayer_txtVideoBuffering);
                if (!this.controller.fullscreen && this.controller.isLetterboxed) {
                    this.controller.hidePatches();
                }
                this.controller.videoLoadingText.setText(bufferText);
                this.controller.videoLoaderLayout.setVisibility(0);
                this.controller.videoErrorLayout.setVisibility(8);
                this.controller.videoButtonsLocked = false;
                break;
            case 4:
                this.controller.log.debug("STATE_PLAYER_COMPLETED");
                this.controller.progressHandler.removeCallbacks(this.controller.progressRunnable);
                if (!this.controller.fullscreen && this.controller.isLetterboxed) {
                    this.controller.hidePatches();
                }
                this.controller.videoLoaderLayout.setVisibility(8);
                this.controller.videoErrorLayout.setVisibility(8);
                PlayerController.enablePlayControls(this.controller, false, true);
                // Archive playback moves on to the next record instead of stopping.
                if (this.controller.mode == PlayerMode.MODE_ARCHIVE) {
                    this.controller.progressHandler.removeCallbacks(this.controller.progressRunnable);
                    PlayerController.playNextArchiveRecord(this.controller);
                    this.controller.videoButtonsLocked = false;
                    break;
                }
                // A live completion with the camera online reconnects while fewer than 3 attempts
                // are counted and shows error state 5 after that; an offline camera goes to state
                // 6. In any other mode only the buttons are unlocked.
                if (this.controller.mode == PlayerMode.MODE_LIVE) {
                    if (this.controller.cameraOnline) {
                        if (this.controller.requestAttempts < 3) {
                            this.controller.log.debug(String.format("Live video completed; reconnect, attempts = %d", new Object[]{Integer.valueOf(this.controller.requestAttempts)}));
                            this.controller.log.debug("doRequestVideoStream 16");
                            this.controller.requestVideoStream();
                            this.controller.videoButtonsLocked = false;
                            break;
                        }
                        this.controller.log.debug(String.format("Live video completed; max attempts reached (%d), so show error", new Object[]{Integer.valueOf(this.controller.requestAttempts)}));
                        this.controller.mainHandler.sendEmptyMessage(5);
                        this.controller.videoButtonsLocked = false;
                        break;
                    }
                    this.controller.mainHandler.sendEmptyMessage(6);
                }
                this.controller.videoButtonsLocked = false;
                break;
            case 5:
                this.controller.log.debug("STATE_PLAYER_ERR");
                PlayerController.clearPaused(this.controller);
                this.controller.recordPlayResult(false);
                this.controller.progressHandler.removeCallbacks(this.controller.progressRunnable);
                // Patches are shown for any non-fullscreen layout here, whether letterboxed or
                // not.
                if (!this.controller.fullscreen) {
                    this.controller.showPatches();
                }
                this.controller.videoLoaderLayout.setVisibility(8);
                this.controller.videoErrorLayout.setVisibility(0);
                // When live is allowed, the text comes from msg.obj, falling back to the generic
                // video error if none was given; otherwise the 403 text replaces it and the
                // choose-day button is shown.
                if (this.controller.isLiveAllowed()) {
                    String errTxt = (String) msg.obj;
                    if (errTxt == null) {
                        errTxt = this.controller.getString(R.string.msgVideoError);
                    }
                    this.controller.videoMsgText.setText(errTxt);
                    this.controller.chooseDayButton.setVisibility(8);
                } else {
                    this.controller.videoMsgText.setText(this.controller.getString(R.string.msgLive403));
                    this.controller.chooseDayButton.setVisibility(0);
                }
                PlayerController.enablePlayControls(this.controller, false, true);
                this.controller.videoButtonsLocked = false;
                break;
            case 6:
                this.controller.log.debug("STATE_PLAYER_OFFLINE");
                this.controller.progressHandler.removeCallbacks(this.controller.progressRunnable);
                if (!this.controller.fullscreen) {
                    this.controller.showPatches();
                }
                this.controller.videoLoaderLayout.setVisibility(8);
                this.controller.videoErrorLayout.setVisibility(0);
                boolean showChooseDay = true;
                // Four cases follow from the camera flags. Offline and not ready shows the
                // offline-not-paid text with the lock. Offline but ready shows the 403 text with
                // choose-day when live is not allowed, and the offline text otherwise. Online and
                // ready records a failed play and keeps the current text. Online but not ready
                // shows the not-paid text with the lock.
                if (!(this.controller.cameraOnline || this.controller.cameraReady)) {
                    this.controller.videoMsgText.setText(this.controller.getString(R.string.msgOfflineNotPaid));
                    showChooseDay = false;
                    PlayerController.showLock(this.controller);
                } else if (!this.controller.cameraOnline) {
                    showChooseDay = !this.controller.isLiveAllowed();
                    this.controller.videoMsgText.setText(this.controller.getString(showChooseDay ? R.string.msgLive403 : R.string.msgOffline));
                } else if (this.controller.cameraReady) {
                    this.controller.recordPlayResult(false);
                    showChooseDay = false;
                } else {
                    this.controller.videoMsgText.setText(this.controller.getString(R.string.msgNotPaid));
                    showChooseDay = false;
                    PlayerController.showLock(this.controller);
                }
                this.controller.chooseDayButton.setVisibility(showChooseDay ? 0 : 8);
                PlayerController.enablePlayControls(this.controller, false, true);
                this.controller.videoButtonsLocked = false;
                break;
            case 7:
                this.controller.log.debug("STATE_PLAYER_SHOWS_VIDEO");
                this.controller.progressHandler.removeCallbacks(this.controller.progressRunnable);
                // Frames are showing, so the surface background is removed and the stub gives way
                // to the video surface.
                this.controller.videoSurface.setBackgroundDrawable(null);
                PlayerController.showVideoSurface(this.controller);
                // State 7 leaves videoButtonsLocked and the loader layouts as they were.
                break;
            case 8:
                this.controller.log.debug("STATE_PLAYER_STOPPING");
                if (!this.controller.fullscreen && this.controller.isLetterboxed) {
                    this.controller.hidePatches();
                }
                // Stopping shows the loader with the wait note in place of the loading text.
                this.controller.videoLoadingText.setText(this.controller.getString(R.string.vProgress_txtWaitNote));
                this.controller.videoLoaderLayout.setVisibility(0);
                this.controller.videoErrorLayout.setVisibility(8);
                this.controller.videoButtonsLocked = false;
                break;
            default:
                break;
        }
        // Stored only after the switch, so calls made inside it still see the previous state.
        this.controller.playbackState = msg.what;
        this.controller.log.debug("State changed: " + this.controller.playbackState);
        // A non-null result overrides visibility for this state. Null leaves the choice to the
        // play-state rules below, and for other states nothing more changes.
        Boolean overrideVisibility = PlayerController.buttonsVisibilityForState(this.controller, this.controller.playbackState);
        if (overrideVisibility == null) {
            if (this.controller.playbackState == 1) {
                boolean firstTime;
                // firstTime is the opposite of videoButtonsEnabled; because the flag is cleared
                // below, each later play state passes true unless other code sets it again.
                if (!this.controller.videoButtonsEnabled) {
                    firstTime = true;
                } else {
                    firstTime = false;
                }
                // Fullscreen brings back hidden controls; otherwise the video buttons are
                // refreshed only when videoButtonsVisible is set.
                if (this.controller.fullscreen) {
                    if (this.controller.controlsHidden) {
                        PlayerController.showControls(this.controller, true);
                    }
                } else if (this.controller.videoButtonsVisible) {
                    this.controller.log.debug("showVideoButtons 1: " + firstTime);
                    PlayerController.showVideoButtons(this.controller, firstTime);
                }
                this.controller.videoButtonsEnabled = false;
            }
        } else {
            this.controller.log.debug("showVideoButtons 2: " + overrideVisibility);
            PlayerController.showVideoButtons(this.controller, overrideVisibility.booleanValue());
        }
    }
}
