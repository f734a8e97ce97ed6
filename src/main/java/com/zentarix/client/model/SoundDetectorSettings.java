/*
 * Holds a sound detector threshold and an on/off flag and round-trips them through a Parcel as an
 * int followed by one byte.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SoundDetectorSettings implements Parcelable {

    private Integer threshold;
    private Boolean enabled;

    public SoundDetectorSettings(int threshold, boolean enabled) {
        this.threshold = threshold;
        this.enabled = enabled;
    }

    public SoundDetectorSettings(Parcel parcel) {
        this.threshold = parcel.readInt();
        // Only a byte of 1 reads back as enabled.
        this.enabled = parcel.readByte() == 1;
    }

    public final Boolean getEnabled() {
        return this.enabled;
    }

    public final int getThreshold() {
        return this.threshold;
    }

    public static final Parcelable.Creator CREATOR = new SoundDetectorSettingsCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.threshold);
        // Writes 1 for enabled and 0 otherwise, matching the read above.
        parcel.writeByte((byte) (this.enabled ? 1 : 0));
    }
}
