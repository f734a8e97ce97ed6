/*
 * Holds whether sharing is available, a user limit, a reason text and a remaining count, and
 * round-trips them through a Parcel as byte, int, string, int.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SharingAvailability implements Parcelable {

    private Boolean available;
    private Integer userLimit;
    private String reason;
    private Integer remaining;

    public SharingAvailability(Parcel parcel) {
        // The flag travels as one byte; only 1 reads back as true.
        this.available = parcel.readByte() == 1;
        this.userLimit = parcel.readInt();
        this.reason = parcel.readString();
        this.remaining = parcel.readInt();
    }

    public SharingAvailability(boolean available, int userLimit, String reason, int remaining) {
        this.available = available;
        this.userLimit = userLimit;
        this.reason = reason;
        this.remaining = remaining;
    }

    public final Boolean getAvailable() {
        return this.available;
    }

    /**
     * Unboxes userLimit, which both constructors always set, so the unboxing never sees null.
     */
    public final int getUserLimit() {
        return this.userLimit;
    }

    public final int getRemaining() {
        return this.remaining;
    }

    public static final Parcelable.Creator CREATOR = new SharingAvailabilityCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Writes true as 1 and false as 0, the only values the Parcel constructor tells apart.
        parcel.writeByte((byte) (this.available ? 1 : 0));
        parcel.writeInt(this.userLimit);
        parcel.writeString(this.reason);
        parcel.writeInt(this.remaining);
    }
}
