/*
 * Holds the state of one camera, including identity, status flags, stream URLs, boost and rights
 * values, notification channel flags and player-side markers, and moves it between components as a
 * Parcel. The Parcel constructor and writeToParcel list the same fields in the same order, and
 * inserting a field in only one of them shifts every later read. updateSource derives sourceUrl
 * and baseUrl from originalUrl, so setOriginalUrl must run first for sourceUrl to change;
 * getPreviewUrl then appends a quality number to baseUrl. compareTo gives roster order, and a
 * boolean preference keyed by camera name stores the sound-in-background choice.
 */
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
 * What RosterParser fills, and the member that holds it: id getCameraId, online isOnline,
 * services.enabled.active (ready) isReady, inactive reason getInactiveReason, services.archive
 * (cloud archive) hasCloudArchive, rights "archive"/"live" hasArchiveRight/hasLiveRight, tariff
 * present hasTariff, tariff free (cost not above 0) isTariffFree, tariff id getTariffId,
 * width/height getWidth/getHeight, rotation getRotation, link_status.q getAspectRatio (its
 * quality class getAspectCategory), rights.limit/active getRightsLimit/isRightsActive,
 * rights>boost active/inc_limit/cost/option setBoostActive/getBoostIncLimit/setBoostCost/
 * setBoostOption, status push setPushStatus, any push setPushService, push channel present/off
 * hasPushChannel/isPushOff, sms hasSmsChannel/isSmsOff, email hasEmailChannel/isEmailOff, jabber
 * hasJabberChannel/isJabberOff, sources setOriginalUrl, local
 * view (host, port, password) updateSource.
 */
public final class VideoCamera implements Parcelable, Comparable {
    private static final Logger log = Logger.getLogger(VideoCamera.class);

    public static boolean enabled = true;

    /**
     * Not parcelled, like originalUrl, timestamp and aspectRatio, so a camera recreated from a
     * Parcel has no preview, an empty originalUrl, timestamp 0 and aspect ratio 1.0.
     */
    private CameraBinaryPreview preview;
    private Integer cameraId;
    private String name = "";
    /**
     * online and ready are boxed but start as false and are only set through Boolean.valueOf, so
     * compareTo's booleanValue calls never see null.
     */
    private Boolean online = false;
    private Boolean ready = false;
    private String inactiveReason = "";
    private boolean cloudArchive = false;
    /**
     * sourceUrl and baseUrl both start empty and are set by updateSource.
     */
    private String sourceUrl = "";
    private String baseUrl = "";
    private boolean pushStatus;
    private boolean motionDetect = false;
    private boolean soundDetect = false;
    private boolean audioOnly = false;
    private boolean nightMode = false;
    private boolean locked;
    private boolean boostActive = false;
    private Integer boostIncLimit = 0;
    private Integer boostCost = 0;
    private String boostOption = "";
    private Integer rotation = 0;
    private Integer rightsLimit = 0;
    private boolean rightsActive = false;
    private boolean pushService;
    private boolean pushChannel;
    private boolean pushOff;
    private boolean smsChannel;
    private boolean smsOff;
    private boolean emailChannel;
    private boolean emailOff;
    private boolean jabberChannel;
    private boolean jabberOff;
    private boolean tariffPresent = false;
    private String tariffId = "";
    private Integer width = 0;
    private Integer height = 0;

    private boolean airSensors = false;
    private boolean ptzEnabled = false;
    private boolean tariffFree = false;
    private boolean archiveRight = false;
    private boolean liveRight = false;
    private Integer position = 0;
    /**
     * Input to updateSource, which swaps its host to produce sourceUrl.
     */
    private String originalUrl = "";
    private long timestamp = 0L;
    /**
     * The default 1.0 falls in aspect category 2 of classifyAspectRatio.
     */
    private double aspectRatio = 1.0D;
    // Player-side flags, not parcelled.
    private boolean locallyModified = false;
    private boolean pendingRefresh = false;
    private boolean openedFromPlayer = false;
    private boolean settingsRequested = false;
    private boolean returnToPlayer = false;

    public VideoCamera(Parcel parcel) {
        super();
        this.cameraId = parcel.readInt();
        this.name = parcel.readString();
        this.online = parcel.readInt() != 0;
        this.ready = parcel.readInt() != 0;
        this.inactiveReason = parcel.readString();
        this.cloudArchive = parcel.readInt() != 0;
        this.sourceUrl = parcel.readString();
        this.baseUrl = parcel.readString();
        this.pushStatus = parcel.readInt() != 0;
        this.motionDetect = parcel.readInt() != 0;
        this.soundDetect = parcel.readInt() != 0;
        this.audioOnly = parcel.readInt() != 0;
        this.nightMode = parcel.readInt() != 0;
        this.locked = parcel.readInt() != 0;
        this.boostActive = parcel.readInt() != 0;
        this.boostIncLimit = parcel.readInt();
        this.boostCost = parcel.readInt();
        this.boostOption = parcel.readString();
        this.rotation = parcel.readInt();
        this.rightsLimit = parcel.readInt();
        this.rightsActive = parcel.readInt() != 0;
        this.pushService = parcel.readInt() != 0;
        this.pushChannel = parcel.readInt() != 0;
        this.pushOff = parcel.readInt() != 0;
        this.smsChannel = parcel.readInt() != 0;
        this.smsOff = parcel.readInt() != 0;
        this.emailChannel = parcel.readInt() != 0;
        this.emailOff = parcel.readInt() != 0;
        this.jabberChannel = parcel.readInt() != 0;
        this.jabberOff = parcel.readInt() != 0;
        this.tariffPresent = parcel.readInt() != 0;
        this.tariffFree = parcel.readInt() != 0;
        this.tariffId = parcel.readString();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.airSensors = parcel.readInt() != 0;
        this.ptzEnabled = parcel.readInt() != 0;
        this.archiveRight = parcel.readInt() != 0;
        this.liveRight = parcel.readInt() != 0;
        this.position = parcel.readInt();
    }

    /**
     * Only cameraId is set here; every other field keeps its declared default.
     */
    public VideoCamera(int cameraId) {
        super();
        // A negative id is rejected with IllegalArgumentException; 0 is accepted.
        if (cameraId < 0) {
            throw new IllegalArgumentException("Illegal camera identifier!");
        } else {
            this.cameraId = cameraId;
        }
    }

    public final String getTariffId() {
        return this.tariffId;
    }

    public final int getWidth() {
        return this.width;
    }

    public final int getHeight() {
        return this.height;
    }

    public final boolean hasArchiveRight() {
        return this.archiveRight;
    }

    public final boolean hasLiveRight() {
        return this.liveRight;
    }

    public final Integer getCameraId() {
        return this.cameraId;
    }

    public final String formatName(VideoServer videoServer) {
        // Appends the server name in parentheses unless the server is a camera model holding at
        // most one camera; for example camera Door on server Home with three cameras gives Door
        // (Home).
        return !videoServer.isCameraModel() || videoServer.size() > 1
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

    public final void saveSoundInBackground(Context context, boolean soundInBackground) {
        // Mode 0 is MODE_PRIVATE, and the value is keyed by camera name, so cameras with the same
        // name share one setting and a rename loses it; commit writes synchronously.
        SharedPreferences preferences = context.getSharedPreferences( "IS_CAMERA_STREAM_SOUND_IN_BG", 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(this.name, soundInBackground);
        editor.commit();
    }

    public final void setPreview(CameraBinaryPreview preview) {
        this.preview = preview;
    }

    public final void setBoostOption(String boostOption) {
        // Null is stored as empty, matching the declared default.
        if (boostOption != null) {
            this.boostOption = boostOption;
        } else {
            this.boostOption = "";
        }

    }

    public final void updateSource(String host, int port, String sessionId) {
        // A null host changes nothing. With a non-empty originalUrl, an empty host restores
        // sourceUrl to originalUrl and any other host replaces only its host part; baseUrl is
        // rebuilt only for a non-empty host.
        if (host != null) {
            if (!this.originalUrl.equals("")) {
                if (host.equals("")) {
                    this.sourceUrl = this.originalUrl;
                } else {
                    try {
                        URI uri = new URI(this.originalUrl);
                        // The seven-argument URI constructor keeps scheme, user info, port, path,
                        // query and fragment from originalUrl, so an rtsp URL on port 554 with
                        // path /live stays the same apart from the new host.
                        this.sourceUrl = (new URI(uri.getScheme(), uri.getUserInfo(), host, uri.getPort(), uri.getPath(), uri.getQuery(), uri.getFragment())).toString();
                        // The url may carry credentials, so only the host is logged
                        log.debug("Camera new source host: " + host);
                    } catch (Exception e) {
                        // Used when originalUrl cannot be parsed or rebuilt: a fixed rtsp form
                        // with embedded user info, the new host and path /stream1.
                        this.sourceUrl = "rtsp://user:PASSWORD_PLACEHOLDER@" + host + "/stream1";
                        log.warn("Bad url: " + e.toString());
                    }
                }
            }

            if (!host.equals("")) {
                // Port 0 or any negative port falls back to 9090; a port such as 8080 is kept.
                if (port <= 0) {
                    port = 9090;
                }

                // The query ends in q= with no value so getPreviewUrl can append a quality number;
                // the session id is inserted as given, without URL encoding.
                this.baseUrl = String.format("http://%s:%d/flv/live?sessionId=%s&server=1&camera=%d&vcodec=flv&vcodec=h264&acodec=mp3&acodec=aac&q=",
                        host, port, sessionId, this.cameraId);
            }
        }

    }

    public final void setRightsActive(boolean rightsActive) {
        this.rightsActive = rightsActive;
    }

    public final boolean isSoundInBackground(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("IS_CAMERA_STREAM_SOUND_IN_BG", 0);
        // Reports false when nothing was saved under this name.
        return preferences.getBoolean(this.name, false);
    }

    public final int getPosition() {
        return this.position;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public final void setName(String name) {
        // compareTo calls toUpperCase on name and the sound preference uses it as a key, so null
        // is stored as empty.
        if (name != null) {
            this.name = name;
        } else {
            this.name = "";
        }

    }

    public final void setBoostActive(boolean boostActive) {
        this.boostActive = boostActive;
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setInactiveReason(String inactiveReason) {
        // Null is stored as empty, matching the declared default.
        if (inactiveReason != null) {
            this.inactiveReason = inactiveReason;
        } else {
            this.inactiveReason = "";
        }

    }

    public final void setOnline(boolean online) {
        this.online = Boolean.valueOf(online);
    }

    public final int getRightsLimit() {
        return this.rightsLimit;
    }

    public final void setRightsLimit(int rightsLimit) {
        this.rightsLimit = rightsLimit;
    }

    // Higher position first, then online and ready cameras, then by name
    @Override
    public final int compareTo(Object object) {
        // Higher position sorts first, so position 3 comes before 1. On equal positions, online
        // and ready together rank first, then online alone. Ready alone gives no
        // precedence, so names decide, compared upper-cased in the default locale.
        VideoCamera other = (VideoCamera) object;
        // position is unboxed here; the cast above throws ClassCastException for a non-camera
        // argument, which ObjectsRoster.sort catches and logs.
        if (this.position <= other.position) {
            if (this.position < other.position) {
                return 1;
            } else {
                // Example with equal positions: camera A online but not ready and camera B ready
                // but offline are neither both online and ready, so A wins by being online and the
                // result is -1.
                if (this.online.booleanValue() == other.online.booleanValue() && this.ready.booleanValue() == other.ready.booleanValue()) {
                    return this.name.toUpperCase(Locale.getDefault()).compareTo(other.name.toUpperCase(Locale.getDefault()));
                } else if (this.online.booleanValue() && this.ready.booleanValue()) {
                    return -1;
                } else if (other.online.booleanValue() && other.ready.booleanValue()) {
                    return 1;
                } else if (this.online.booleanValue()) {
                    return -1;
                } else if (other.online.booleanValue()) {
                    return 1;
                } else {
                    return this.name.toUpperCase(Locale.getDefault()).compareTo(other.name.toUpperCase(Locale.getDefault()));
                }
            }
        } else {
            return -1;
        }
    }

    public final String getInactiveReason() {
        return this.inactiveReason;
    }

    public final void setOriginalUrl(String originalUrl) {
        // updateSource calls equals on originalUrl, so null is stored as empty.
        if (originalUrl == null) {
            this.originalUrl = "";
        } else {
            this.originalUrl = originalUrl;
        }

    }

    public final void setReady(boolean ready) {
        this.ready = Boolean.valueOf(ready);
    }

    public final int getBoostIncLimit() {
        return this.boostIncLimit;
    }

    public final void setBoostIncLimit(int boostIncLimit) {
        this.boostIncLimit = boostIncLimit;
    }

    public final void setTariffId(String tariffId) {
        this.tariffId = tariffId;
    }

    public final boolean isRightsActive() {
        return this.rightsActive;
    }

    public final void setCloudArchive(boolean cloudArchive) {
        this.cloudArchive = cloudArchive;
    }

    public final void setBoostCost(int boostCost) {
        this.boostCost = boostCost;
    }

    public final void setPushService(boolean pushService) {
        this.pushService = pushService;
    }

    public final String getPreviewUrl(int quality) {
        // Before updateSource has set baseUrl this returns only the number, so quality 2 gives the
        // string 2.
        return this.baseUrl + quality;
    }

    public final void setPushStatus(boolean pushStatus) {
        this.pushStatus = pushStatus;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    public final String getName() {
        return this.name;
    }

    public final void setPushChannel(boolean pushChannel) {
        this.pushChannel = pushChannel;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final Boolean isOnline() {
        return this.online;
    }

    public final Boolean isReady() {
        return this.ready;
    }

    public final void setPushOff(boolean pushOff) {
        this.pushOff = pushOff;
    }

    public final void setSmsChannel(boolean smsChannel) {
        this.smsChannel = smsChannel;
    }

    public final void setSmsOff(boolean smsOff) {
        this.smsOff = smsOff;
    }

    public final void setEmailChannel(boolean emailChannel) {
        this.emailChannel = emailChannel;
    }

    public final void setEmailOff(boolean emailOff) {
        this.emailOff = emailOff;
    }

    public final void setJabberChannel(boolean jabberChannel) {
        this.jabberChannel = jabberChannel;
    }

    public final void setJabberOff(boolean jabberOff) {
        this.jabberOff = jabberOff;
    }

    public final boolean isJabberOff() {
        return this.jabberOff;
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
        // aspectRatio is not parcelled, so an unparcelled camera reports category 2 until
        // setAspectRatio is called.
        return classifyAspectRatio(this.aspectRatio);
    }

    public final void setTariffFree(boolean tariffFree) {
        this.tariffFree = tariffFree;
    }

    public static VideoCamera findCamera(String serverId, int cameraId) {
        // Returns null when no server matches the id; otherwise the camera lookup is left to the
        // server.
        VideoServer server = ZentaRixApplication.findServer(serverId);
        return server != null ? server.getCameraById(cameraId) : null;
    }

    public final void setArchiveRight(boolean archiveRight) {
        this.archiveRight = archiveRight;
    }

    public final void setLiveRight(boolean liveRight) {
        this.liveRight = liveRight;
    }

    public static int classifyAspectRatio(double ratio) {
        // Three bands: above 1.12 gives 0, above 1.02 up to 1.12 gives 1, and 1.02 or below gives
        // 2; for example 1.33 gives 0, 1.05 gives 1 and 1.0 gives 2.
        if (ratio > 1.02D) {
            return ratio <= 1.12D ? 1 : 0;
        } else {
            return 2;
        }
    }

    public final CameraBinaryPreview getPreview() {
        return this.preview;
    }

    public final boolean hasCloudArchive() {
        return this.cloudArchive;
    }

    public final boolean hasPushChannel() {
        return this.pushChannel;
    }

    public final boolean isPushOff() {
        return this.pushOff;
    }

    public final boolean hasSmsChannel() {
        return this.smsChannel;
    }

    public final boolean isSmsOff() {
        return this.smsOff;
    }

    public final boolean hasEmailChannel() {
        return this.emailChannel;
    }

    public final boolean isEmailOff() {
        return this.emailOff;
    }

    public final boolean hasJabberChannel() {
        return this.jabberChannel;
    }

    public final boolean isMotionDetect() {
        return this.motionDetect;
    }

    public final boolean isSoundDetect() {
        return this.soundDetect;
    }

    /**
     * Android looks up this public static field by name to rebuild a camera from a Parcel.
     */
    public static final Creator CREATOR = new VideoCameraCreator();

    public final void setHasTariff(boolean tariffPresent) {
        this.tariffPresent = tariffPresent;
    }

    public final boolean hasTariff() {
        return this.tariffPresent;
    }

    public final boolean isTariffFree() {
        return this.tariffFree;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final String toString() {
        // Returns just the name, which setName keeps non-null.
        String result = this.name;
        return result;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        byte trueValue = 1;
        parcel.writeInt(this.cameraId);
        parcel.writeString(this.name);
        // online and ready are unboxed here; they start as false and their setters never store
        // null.
        parcel.writeInt(this.online.booleanValue() ? 1 : 0);
        parcel.writeInt(this.ready.booleanValue() ? 1 : 0);
        parcel.writeString(this.inactiveReason);
        parcel.writeInt(this.cloudArchive ? 1 : 0);
        parcel.writeString(this.sourceUrl);
        parcel.writeString(this.baseUrl);
        parcel.writeInt(this.pushStatus ? 1 : 0);
        parcel.writeInt(this.motionDetect ? 1 : 0);
        parcel.writeInt(this.soundDetect ? 1 : 0);
        parcel.writeInt(this.audioOnly ? 1 : 0);
        parcel.writeInt(this.nightMode ? 1 : 0);
        parcel.writeInt(this.locked ? 1 : 0);
        parcel.writeInt(this.boostActive ? 1 : 0);
        parcel.writeInt(this.boostIncLimit);
        parcel.writeInt(this.boostCost);
        parcel.writeString(this.boostOption);
        parcel.writeInt(this.rotation);
        parcel.writeInt(this.rightsLimit);
        parcel.writeInt(this.rightsActive ? 1 : 0);
        parcel.writeInt(this.pushService ? 1 : 0);
        parcel.writeInt(this.pushChannel ? 1 : 0);
        parcel.writeInt(this.pushOff ? 1 : 0);
        parcel.writeInt(this.smsChannel ? 1 : 0);
        parcel.writeInt(this.smsOff ? 1 : 0);
        parcel.writeInt(this.emailChannel ? 1 : 0);
        parcel.writeInt(this.emailOff ? 1 : 0);
        parcel.writeInt(this.jabberChannel ? 1 : 0);
        parcel.writeInt(this.jabberOff ? 1 : 0);
        parcel.writeInt(this.tariffPresent ? 1 : 0);
        parcel.writeInt(this.tariffFree ? 1 : 0);
        // tariffId is stored by its setter as given, so it may be null here; writeString accepts
        // null and the Parcel constructor reads it back as null.
        parcel.writeString(this.tariffId);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        parcel.writeInt(this.airSensors ? 1 : 0);
        parcel.writeInt(this.ptzEnabled ? 1 : 0);
        parcel.writeInt(this.archiveRight ? 1 : 0);
        // flags is reused as scratch to hold liveRight, written as 1 or 0 like the other booleans.
        flags = trueValue;
        if (!this.liveRight) {
            flags = 0;
        }

        parcel.writeInt(flags);
        // position is written last, after liveRight, matching the final read in the Parcel
        // constructor.
        parcel.writeInt(this.position);
    }
}
