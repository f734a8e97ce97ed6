/*
 * Carries a session identifier and timestamp, plus a label and a level, across a Parcel in the
 * fixed order string, long, string, double. Only the two-argument constructor also publishes its
 * values to application-wide state; recreating from a Parcel does not.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentarix.client.ZentaRixApplication;

public final class SessionInfo implements Parcelable {

    private String sessionId;
    private Long timestamp = 0L;
    private String label = "";
    private Double level = 0.0;

    public SessionInfo(Parcel parcel) {
        this.sessionId = parcel.readString();
        this.timestamp = parcel.readLong();
        this.label = parcel.readString();
        this.level = parcel.readDouble();
    }

    /**
     * Passes the timestamp to setUserId, so after construction the application's user id holds
     * this timestamp.
     */
    public SessionInfo(String sessionId, long timestamp) {
        this.sessionId = sessionId;
        this.timestamp = timestamp;
        ZentaRixApplication.setSessionId(sessionId);
        ZentaRixApplication.setUserId(timestamp);
    }

    public final String getSessionId() {
        return this.sessionId;
    }

    public final Long getTimestamp() {
        return this.timestamp;
    }


    public static final Parcelable.Creator CREATOR = new SessionInfoCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.sessionId);
        parcel.writeLong(this.timestamp);
        parcel.writeString(this.label);
        parcel.writeDouble(this.level);
    }
}
