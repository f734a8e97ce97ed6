package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tariff offered for a camera: id, group, name, trial period (empty when there is none) and
 * whether the trial was already used. Parcelled in that order, tried as a byte.
 */
public final class Tariff implements Parcelable {

    private String id;
    private String group;
    private String name;
    private String trial;
    private boolean tried;

    public Tariff(String id, String group, String name, String trial, boolean tried) {
        this.id = id;
        this.group = group;
        this.name = name;
        this.trial = trial;
        this.tried = tried;
    }

    public Tariff(Parcel parcel) {
        this.id = parcel.readString();
        this.group = parcel.readString();
        this.name = parcel.readString();
        this.trial = parcel.readString();
        this.tried = parcel.readByte() == 1;
    }

    public final String getId() {
        return this.id;
    }

    public final String getTrialPeriod() {
        return this.trial;
    }

    public final boolean isTrialActivated() {
        return this.tried;
    }

    public static final Parcelable.Creator CREATOR = new TariffCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.group);
        parcel.writeString(this.name);
        parcel.writeString(this.trial);
        parcel.writeByte((byte) (this.tried ? 1 : 0));
    }
}
