/*
 * Polls the media player every 500 ms through progressHandler to move the archive cursor and the
 * timeline. During live play, every 25th tick compares wall time with played time to cap quality
 * through qualityCap and to detect drift. Drift can trigger requestVideoStream. Fields of the
 * shared PlayerController are the state it keeps between ticks.
 */
package com.zentarix.client.ui;

import android.app.Activity;

import com.zentarix.client.model.VideoCamera;

final class PlaybackPositionTask implements Runnable {
    /**
     * Counts elapsed time in 500 ms steps, and a multiple of 1000 triggers a full time update.
     */
    private int tickCount;
    final PlayerController controller;
    private final int shortDelayMs = 500;
    private final int tickDelayMs = 1000;
    /**
     * The delay may grow at most 6000 ms over the first-measured delay.
     */
    private final int driftWindowMs = 6000;
    /**
     * A delay above 18000 ms counts as drift whatever the baseline.
     */
    private final int driftLimitMs = 18000;
    /**
     * Stream reloads are at least 25000 ms apart.
     */
    private final int reloadIntervalMs = 25000;

    PlaybackPositionTask(PlayerController controller) {
        this.controller = controller;
        this.tickCount = 0;
    }

    public final void run() {
        long position = this.controller.mediaPlayer.getCurrentPosition();
        if(PlayerMode.MODE_ARCHIVE == this.controller.mode) {
            // Archive position is scaled by speed, so 4,000 ms at speed 2 becomes 8,000.
            position = this.controller.archiveSpeed * position;
        } else if(++this.controller.streamEnd % 25L == 0L) {
            long ticks = this.controller.streamEnd;
            boolean inSync = true;
            if(ticks % 25L == 0L) {
                long elapsed = System.currentTimeMillis() - this.controller.videoStartTime;
                long played = position - this.controller.videoStopTime;
                double ratio;
                if(played > 0L) {
                    // When 12,500 ms of wall time passed while 10,000 ms played, the ratio is
                    // 1.25, and a non-positive played time gives 0.
                    ratio = (double)elapsed / (double)played;
                } else {
                    ratio = 0.0D;
                }

                this.controller.videoStartTime = System.currentTimeMillis();
                this.controller.videoStopTime = position;
                // The class comes from the unadjusted ratio, and the aspect correction below only
                // affects the logged value.
                int quality = VideoCamera.classifyAspectRatio(ratio);
                synchronized(this.controller.cameraLock) {
                    if(this.controller.camera.getAspectCategory() != 2) {
                        ratio -= this.controller.camera.getAspectRatio() - 1.0D;
                    }
                }

                this.controller.log.debug("elapsed = " + elapsed + ", played = " + played + ", Q = " + ratio);

                // Only a class lower than networkQuality is stored in qualityCap, so the cap never
                // rises here.
                if(quality < this.controller.networkQuality) {
                    this.controller.log.debug("Quality: new = " + quality + ", old = " + this.controller.qualityCap);
                    this.controller.qualityCap = quality;
                } else {
                    this.controller.log.debug("Do not trust better quality; new = " + quality + ", current = " + this.controller.networkQuality);
                }
            }

            long sinceStart = System.currentTimeMillis() - this.controller.playStartTime;
            // 0 means no baseline yet, so a first delay of exactly 0 is measured again on the next
            // check.
            if(this.controller.streamStart == 0L) {
                this.controller.streamStart = sinceStart - position;
                this.controller.log.debug("Played: " + position + ", elapsed: " + sinceStart + ", delay: " + this.controller.streamStart);
            } else {
                long delay = sinceStart - position;
                this.controller.log.debug("Played: " + position + ", elapsed: " + sinceStart + ", delay: " + delay);
                // With a baseline of 2000, a delay of 8500 exceeds 8000 and counts as drift.
                if(delay > this.controller.streamStart + (long)this.driftWindowMs || delay > (long)this.driftLimitMs) {
                    this.controller.log.warn("Clock drift detected");
                    inSync = false;
                }
            }

            if(!inSync) {
                long now = System.currentTimeMillis();
                // A reload happens only if 25000 ms passed since lastFrameTime, and the return
                // skips reposting this task.
                if(now - this.controller.lastFrameTime > (long)this.reloadIntervalMs) {
                    this.controller.lastFrameTime = now;
                    this.controller.streamReady = true;

                    try {
                        this.controller.log.debug("doRequestVideoStream 17");
                        this.controller.requestVideoStream();
                        return;
                    } catch (Exception e) {
                        this.controller.log.error("there was an exception requesting video stream: " + e);
                        e.printStackTrace();
                        // A failed stream request closes the player with RESULT_CANCELED.
                        this.controller.setResult(Activity.RESULT_CANCELED);
                        this.controller.finish();
                        return;
                    }
                }

                this.controller.log.debug("Don not reload, too frequent, wait...");
            }
        }

        // The cursor is the scaled position plus the playback start time.
        this.controller.archiveCursor = position + this.controller.archiveStart;
        this.controller.archiveBase = this.controller.archiveCursor;
        if(this.controller.mediaPlayer != null) {
            // tickCount runs 0, 500, 1000, so every other run calls onTimeUpdated and resets the
            // count, and the runs between only move the timeline cursor.
            if(this.tickCount % this.tickDelayMs == 0) {
                PlayerController.onTimeUpdated(this.controller, this.controller.archiveBase);
                this.tickCount = 0;
                this.controller.archiveOffset = this.controller.archiveCursor;
            } else {
                this.controller.timeline.setCursorTime(this.controller.archiveBase);
            }
        }

        this.tickCount += this.shortDelayMs;
        // The task reposts itself, so it keeps running until a reload return or removal from
        // progressHandler.
        this.controller.progressHandler.postDelayed(this, (long)this.shortDelayMs);
    }
}
