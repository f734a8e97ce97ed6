package com.zentarix.client.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.util.Logger;

import java.net.URI;
import java.util.Locale;

/**
 * The parcel layout is the field order in writeToParcel, read back one for one by the Parcel
 * constructor. Booleans travel as int 1 or 0.
 * <p>
 * What RosterParser fills, and the member that holds it: id getCameraId, online isStarred,
 * services.enabled.active (ready) isArchived, inactive reason getDescription, services.archive
 * (cloud archive) isAudioEnabled, rights "archive"/"live" isExposed/isHidden, tariff present
 * isMirrored, tariff free (cost not above 0) isOverlayEnabled, tariff id getLabel, width/height
 * getGroupId/getArchiveDepth, rotation getResolutionIndex, link_status.q getAspectRatio (its
 * quality class getAspectCategory), rights.limit/active getFrameRate/isRecordingEnabled,
 * rights>boost active/inc_limit/cost/option setAutoStart/getQuality/setBitrate/setCodecName,
 * status push setVisible, any push setSslEnabled, push channel present/off
 * isMotionOnly/isNightVision, sms isTwoWayAudio/isSnapshotEnabled, email
 * isPrivacyMode/isDualStream, jabber isAlarmEnabled/isStreaming, sources setOriginalUrl, local
 * view (host, port, password) updateSource.
 */
public final class VideoCamera implements Parcelable, Comparable {
    private static final Logger log = Logger.getLogger(VideoCamera.class);

    public static boolean enabled = true;

    private CameraBinaryPreview preview;
    private Integer cameraId;
    private String name = "";
    private Boolean starred = false;
    private Boolean archived = false;
    private String description = "";
    private boolean audioEnabled = false;
    private String sourceUrl = "";
    private String baseUrl = "";
    private boolean visible;
    private boolean motionDetect = false;
    private boolean soundDetect = false;
    private boolean audioOnly = false;
    private boolean nightMode = false;
    private boolean locked;
    private boolean autoStart = false;
    private Integer quality = 0;
    private Integer bitrate = 0;
    private String codecName = "";
    private Integer resolutionIndex = 0;
    private Integer frameRate = 0;
    private boolean recordingEnabled = false;
    private boolean sslEnabled;
    private boolean motionOnly;
    private boolean ptzSupported;
    private boolean twoWayAudio;
    private boolean snapshotEnabled;
    private boolean privacyMode;
    private boolean dualStream;
    private boolean alarmEnabled;
    private boolean streaming;
    private boolean mirrored = false;
    private String label = "";
    private Integer groupId = 0;
    private Integer archiveDepth = 0;

    private boolean airSensors = false;
    private boolean ptzEnabled = false;
    private boolean overlayEnabled = false;
    private boolean exposed = false;
    private boolean hidden = false;
    private Integer position = 0;
    private String originalUrl = "";
    private long timestamp = 0L;
    private double aspectRatio = 1.0D;
    // Player-side flags, not parcelled.
    private boolean locallyModified = false;
    private boolean pendingRefresh = false;
    private boolean openedFromPlayer = false;
    private boolean settingsRequested = false;
    private boolean returnToPlayer = false;

    /**
     * preview, originalUrl, timestamp and aspectRatio are not parcelled. After unparcelling they
     * hold their declared defaults: null, "", 0 and 1.0.
     */
    public VideoCamera(Parcel parcel) {
        super();
        this.cameraId = parcel.readInt();
        this.name = parcel.readString();
        this.starred = parcel.readInt() != 0;
        this.archived = parcel.readInt() != 0;
        this.description = parcel.readString();
        this.audioEnabled = parcel.readInt() != 0;
        this.sourceUrl = parcel.readString();
        this.baseUrl = parcel.readString();
        this.visible = parcel.readInt() != 0;
        this.motionDetect = parcel.readInt() != 0;
        this.soundDetect = parcel.readInt() != 0;
        this.audioOnly = parcel.readInt() != 0;
        this.nightMode = parcel.readInt() != 0;
        this.locked = parcel.readInt() != 0;
        this.autoStart = parcel.readInt() != 0;
        this.quality = parcel.readInt();
        this.bitrate = parcel.readInt();
        this.codecName = parcel.readString();
        this.resolutionIndex = parcel.readInt();
        this.frameRate = parcel.readInt();
        this.recordingEnabled = parcel.readInt() != 0;
        this.sslEnabled = parcel.readInt() != 0;
        this.motionOnly = parcel.readInt() != 0;
        this.ptzSupported = parcel.readInt() != 0;
        this.twoWayAudio = parcel.readInt() != 0;
        this.snapshotEnabled = parcel.readInt() != 0;
        this.privacyMode = parcel.readInt() != 0;
        this.dualStream = parcel.readInt() != 0;
        this.alarmEnabled = parcel.readInt() != 0;
        this.streaming = parcel.readInt() != 0;
        this.mirrored = parcel.readInt() != 0;
        this.overlayEnabled = parcel.readInt() != 0;
        this.label = parcel.readString();
        this.groupId = parcel.readInt();
        this.archiveDepth = parcel.readInt();
        this.airSensors = parcel.readInt() != 0;
        this.ptzEnabled = parcel.readInt() != 0;
        this.exposed = parcel.readInt() != 0;
        this.hidden = parcel.readInt() != 0;
        this.position = parcel.readInt();
    }

    /**
     * Only cameraId is set here; every other field keeps its declared default.
     */
    public VideoCamera(int cameraId) {
        super();
        if (cameraId < 0) {
            throw new IllegalArgumentException("Illegal camera identifier!");
        } else {
            this.cameraId = cameraId;
        }
    }

    public final String getLabel() {
        return this.label;
    }

    public final int getGroupId() {
        return this.groupId;
    }

    public final int getArchiveDepth() {
        return this.archiveDepth;
    }

    public final boolean isExposed() {
        return this.exposed;
    }

    public final boolean isHidden() {
        return this.hidden;
    }

    public final Integer getCameraId() {
        return this.cameraId;
    }

    /**
     * Appends the server name unless the server is recording and has at most one camera. Example:
     * camera "Door" on recording server "Home" with 2 cameras gives "Door (Home)".
     */
    public final String formatName(VideoServer videoServer) {
        return !videoServer.isRecording() || videoServer.size() > 1
                ? this.name + " (" + videoServer.getName() + ")"
                : this.name;
    }

    public final void setAspectRatio(double aspectRatio) {
        this.aspectRatio = aspectRatio;
    }

    public final void setPosition(int position) {
        this.position = position;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Keyed by camera name, so cameras sharing a name share the setting and renaming loses it.
     * commit writes synchronously.
     */
    public final void saveSoundInBackground(Context context, boolean soundInBackground) {
        SharedPreferences preferences = context.getSharedPreferences( "IS_CAMERA_STREAM_SOUND_IN_BG", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(this.name, soundInBackground);
        editor.commit();
    }

    public final void setPreview(CameraBinaryPreview preview) {
        this.preview = preview;
    }

    public final void setCodecName(String codecName) {
        if (codecName != null) {
            this.codecName = codecName;
        } else {
            this.codecName = "";
        }

    }

    /**
     * A null host changes nothing. An empty host restores sourceUrl from originalUrl and keeps
     * baseUrl. Otherwise only the host in originalUrl is replaced, keeping scheme, user info,
     * port, path, query and fragment. While originalUrl is empty, sourceUrl is left untouched.
     */
    public final void updateSource(String host, int port, String sessionId) {
        if (host != null) {
            if (!this.originalUrl.equals("")) {
                if (host.equals("")) {
                    this.sourceUrl = this.originalUrl;
                } else {
                    try {
                        URI uri = new URI(this.originalUrl);
                        this.sourceUrl = (new URI(uri.getScheme(), uri.getUserInfo(), host, uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment())).toString();
                        // The url may carry credentials, so only the host is logged
                        log.debug("Camera new source host: " + host);
                    } catch (Exception e) {
                        // Fallback used when originalUrl cannot be parsed as a URI.
                        this.sourceUrl = "rtsp://user:PASSWORD_PLACEHOLDER@" + host + "/stream1";
                        log.warn("Bad url: " + e.toString());
                    }
                }
            }

            if (!host.equals("")) {
                // Zero or negative ports fall back to 9090.
                if (port <= 0) {
                    port = 9090;
                }

                this.baseUrl = String.format("http://%s:%d/flv/live?sessionId=%s&server=1&camera=%d&vcodec=flv&vcodec=h264&acodec=mp3&acodec=aac&q=",
                        host, port, sessionId, this.cameraId);
            }
        }

    }

    public final void setRecordingEnabled(boolean recordingEnabled) {
        this.recordingEnabled = recordingEnabled;
    }

    /**
     * Reads the store written by saveSoundInBackground. Returns false when nothing is stored under
     * this name.
     */
    public final boolean isSoundInBackground(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("IS_CAMERA_STREAM_SOUND_IN_BG", 0);
        return preferences.getBoolean(this.name, false);
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setResolutionIndex(int resolutionIndex) {
        this.resolutionIndex = resolutionIndex;
    }

    public final void setName(String name) {
        if (name != null) {
            this.name = name;
        } else {
            this.name = "";
        }

    }

    public final void setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
    }

    public final int getResolutionIndex() {
        return this.resolutionIndex;
    }

    public final void setDescription(String description) {
        if (description != null) {
            this.description = description;
        } else {
            this.description = "";
        }

    }

    public final void setStarred(boolean starred) {
        this.starred = Boolean.valueOf(starred);
    }

    public final int getFrameRate() {
        return this.frameRate;
    }

    public final void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    // Higher position first, then starred and archived cameras, then by name
    @Override
    public final int compareTo(Object object) {
        // Higher position sorts first, so position 3 comes before 1. On equal positions, starred
        // and archived together rank first, then starred alone. Archived alone gives no
        // precedence, so names decide, compared upper-cased in the default locale.
        VideoCamera other = (VideoCamera) object;
        if (this.position <= other.position) {
            if (this.position < other.position) {
                return 1;
            } else {
                if (this.starred.booleanValue() == other.starred.booleanValue() && this.archived.booleanValue() == other.archived.booleanValue()) {
                    return this.name.toUpperCase(Locale.getDefault()).compareTo(other.name.toUpperCase(Locale.getDefault()));
                } else if (this.starred.booleanValue() && this.archived.booleanValue()) {
                    return -1;
                } else if (other.starred.booleanValue() && other.archived.booleanValue()) {
                    return 1;
                } else if (this.starred.booleanValue()) {
                    return -1;
                } else if (other.starred.booleanValue()) {
                    return 1;
                } else {
                    return this.name.toUpperCase(Locale.getDefault()).compareTo(other.name.toUpperCase(Locale.getDefault()));
                }
            }
        } else {
            return -1;
        }
    }

    public final String getDescription() {
        return this.description;
    }

    public final void setOriginalUrl(String originalUrl) {
        if (originalUrl == null) {
            this.originalUrl = "";
        } else {
            this.originalUrl = originalUrl;
        }

    }

    public final void setArchived(boolean archived) {
        this.archived = Boolean.valueOf(archived);
    }

    public final int getQuality() {
        return this.quality;
    }

    public final void setQuality(int quality) {
        this.quality = quality;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final boolean isRecordingEnabled() {
        return this.recordingEnabled;
    }

    public final void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public final void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public final void setSslEnabled(boolean sslEnabled) {
        this.sslEnabled = sslEnabled;
    }

    /**
     * baseUrl is empty until updateSource runs with a non-empty host, and then the result is only
     * the quality number, e.g. "2".
     */
    public final String getPreviewUrl(int quality) {
        return this.baseUrl + quality;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public final String getName() {
        return this.name;
    }

    public final void setMotionOnly(boolean motionOnly) {
        this.motionOnly = motionOnly;
    }

    public final void setArchiveDepth(int archiveDepth) {
        this.archiveDepth = archiveDepth;
    }

    public final Boolean isStarred() {
        return this.starred;
    }

    public final Boolean isArchived() {
        return this.archived;
    }

    /**
     * Stored in ptzSupported, which is the field isNightVision reads and writeToParcel sends.
     */
    public final void setNightVision(boolean nightVision) {
        this.ptzSupported = nightVision;
    }

    public final void setTwoWayAudio(boolean twoWayAudio) {
        this.twoWayAudio = twoWayAudio;
    }

    public final void setSnapshotEnabled(boolean snapshotEnabled) {
        this.snapshotEnabled = snapshotEnabled;
    }

    public final void setPrivacyMode(boolean privacyMode) {
        this.privacyMode = privacyMode;
    }

    public final void setDualStream(boolean dualStream) {
        this.dualStream = dualStream;
    }

    public final void setAlarmEnabled(boolean alarmEnabled) {
        this.alarmEnabled = alarmEnabled;
    }

    public final void setStreaming(boolean streaming) {
        this.streaming = streaming;
    }

    public final boolean isStreaming() {
        return this.streaming;
    }

    public final boolean isLocallyModified() {
        return this.locallyModified;
    }

    public final void setLocallyModified(boolean locallyModified) {
        this.locallyModified = locallyModified;
    }

    public final boolean isPendingRefresh() {
        return this.pendingRefresh;
    }

    public final void setPendingRefresh(boolean pendingRefresh) {
        this.pendingRefresh = pendingRefresh;
    }

    public final void setOpenedFromPlayer(boolean openedFromPlayer) {
        this.openedFromPlayer = openedFromPlayer;
    }

    public final void setSettingsRequested(boolean settingsRequested) {
        this.settingsRequested = settingsRequested;
    }

    public final void setReturnToPlayer(boolean returnToPlayer) {
        this.returnToPlayer = returnToPlayer;
    }

    public final void setMotionDetect(boolean motionDetect) {
        this.motionDetect = motionDetect;
    }

    public final void setSoundDetect(boolean soundDetect) {
        this.soundDetect = soundDetect;
    }

    public final void setAirSensors(boolean airSensors) {
        this.airSensors = airSensors;
    }

    public final void setAudioOnly(boolean audioOnly) {
        this.audioOnly = audioOnly;
    }

    public final void setPtzEnabled(boolean ptzEnabled) {
        this.ptzEnabled = ptzEnabled;
    }

    public final void setLocked(boolean locked) {
        this.locked = locked;
    }

    public final void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final double getAspectRatio() {
        return this.aspectRatio;
    }

    public final int getAspectCategory() {
        return classifyAspectRatio(this.aspectRatio);
    }

    public final void setOverlayEnabled(boolean overlayEnabled) {
        this.overlayEnabled = overlayEnabled;
    }

    public static VideoCamera findCamera(String serverId, int cameraId) {
        VideoServer server = ZentaRixApplication.findServer(serverId);
        return server != null ? server.getCameraById(cameraId) : null;
    }

    public final void setExposed(boolean exposed) {
        this.exposed = exposed;
    }

    public final void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    /**
     * Above 1.12 gives 0, above 1.02 up to 1.12 gives 1, and 1.02 or less gives 2. Examples: 16/9
     * ≈ 1.78 gives 0, 1.1 gives 1, 1.0 gives 2.
     */
    public static int classifyAspectRatio(double ratio) {
        if (ratio > 1.02D) {
            return ratio <= 1.12D ? 1 : 0;
        } else {
            return 2;
        }
    }

    public final CameraBinaryPreview getPreview() {
        return this.preview;
    }

    public final boolean isAudioEnabled() {
        return this.audioEnabled;
    }

    public final boolean isMotionOnly() {
        return this.motionOnly;
    }

    public final boolean isNightVision() {
        return this.ptzSupported;
    }

    public final boolean isTwoWayAudio() {
        return this.twoWayAudio;
    }

    public final boolean isSnapshotEnabled() {
        return this.snapshotEnabled;
    }

    public final boolean isPrivacyMode() {
        return this.privacyMode;
    }

    public final boolean isDualStream() {
        return this.dualStream;
    }

    public final boolean isAlarmEnabled() {
        return this.alarmEnabled;
    }

    public final boolean isMotionDetect() {
        return this.motionDetect;
    }

    public final boolean isSoundDetect() {
        return this.soundDetect;
    }

    public static final Creator CREATOR = new VideoCameraCreator();

    public final void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public final boolean isMirrored() {
        return this.mirrored;
    }

    public final boolean isOverlayEnabled() {
        return this.overlayEnabled;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        String result = this.name;
        return result;
    }

    /**
     * Must match the Parcel constructor field for field. A new field has to go in at the same
     * place in both.
     */
    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        byte trueValue = 1;
        parcel.writeInt(this.cameraId);
        parcel.writeString(this.name);
        parcel.writeInt(this.starred.booleanValue() ? 1 : 0);
        parcel.writeInt(this.archived.booleanValue() ? 1 : 0);
        parcel.writeString(this.description);
        parcel.writeInt(this.audioEnabled ? 1 : 0);
        parcel.writeString(this.sourceUrl);
        parcel.writeString(this.baseUrl);
        parcel.writeInt(this.visible ? 1 : 0);
        parcel.writeInt(this.motionDetect ? 1 : 0);
        parcel.writeInt(this.soundDetect ? 1 : 0);
        parcel.writeInt(this.audioOnly ? 1 : 0);
        parcel.writeInt(this.nightMode ? 1 : 0);
        parcel.writeInt(this.locked ? 1 : 0);
        parcel.writeInt(this.autoStart ? 1 : 0);
        parcel.writeInt(this.quality);
        parcel.writeInt(this.bitrate);
        parcel.writeString(this.codecName);
        parcel.writeInt(this.resolutionIndex);
        parcel.writeInt(this.frameRate);
        parcel.writeInt(this.recordingEnabled ? 1 : 0);
        parcel.writeInt(this.sslEnabled ? 1 : 0);
        parcel.writeInt(this.motionOnly ? 1 : 0);
        parcel.writeInt(this.ptzSupported ? 1 : 0);
        parcel.writeInt(this.twoWayAudio ? 1 : 0);
        parcel.writeInt(this.snapshotEnabled ? 1 : 0);
        parcel.writeInt(this.privacyMode ? 1 : 0);
        parcel.writeInt(this.dualStream ? 1 : 0);
        parcel.writeInt(this.alarmEnabled ? 1 : 0);
        parcel.writeInt(this.streaming ? 1 : 0);
        parcel.writeInt(this.mirrored ? 1 : 0);
        parcel.writeInt(this.overlayEnabled ? 1 : 0);
        parcel.writeString(this.label);
        parcel.writeInt(this.groupId);
        parcel.writeInt(this.archiveDepth);
        parcel.writeInt(this.airSensors ? 1 : 0);
        parcel.writeInt(this.ptzEnabled ? 1 : 0);
        parcel.writeInt(this.exposed ? 1 : 0);
        // flags is reused as scratch to hold hidden, written as 1 or 0 like the other booleans.
        flags = trueValue;
        if (!this.hidden) {
            flags = 0;
        }

        parcel.writeInt(flags);
        parcel.writeInt(this.position);
    }
}
