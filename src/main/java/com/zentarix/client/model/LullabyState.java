package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Lullaby plugin state: playing or not, song number, volume (0-100) and song title. Parcelled as
 * byte enabled, int song, int volume, string title.
 */
public final class LullabyState implements Parcelable {

    private boolean enabled;
    private int song;
    private int volume;
    private String title;

    public LullabyState(boolean enabled, int song, int volume, String title) {
        set(enabled, song, volume, title);
    }

    public LullabyState(Parcel parcel) {
        this.enabled = parcel.readByte() == 1;
        this.song = parcel.readInt();
        this.volume = parcel.readInt();
        this.title = parcel.readString();
    }

    public final void set(boolean enabled, int song, int volume, String title) {
        this.enabled = enabled;
        this.song = song;
        this.volume = volume;
        this.title = title;
    }

    public final void update(boolean enabled, int song, int volume, String title) {
        set(enabled, song, volume, title);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    public final int getSong() {
        return this.song;
    }

    public final int getVolume() {
        return this.volume;
    }

    public final void setVolume(int volume) {
        this.volume = volume;
    }

    public final String getTitle() {
        return this.title;
    }

    public static final Parcelable.Creator CREATOR = new LullabyStateCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeByte((byte) (this.enabled ? 1 : 0));
        parcel.writeInt(this.song);
        parcel.writeInt(this.volume);
        parcel.writeString(this.title);
    }
}
