/*
 * Holds a user id and name and sends them through a Parcel as an int followed by a string.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class UserInfo implements Parcelable {

    private Integer userId;
    private String userName = "";

    public UserInfo(Parcel parcel) {
        this.userId = parcel.readInt();
        this.userName = parcel.readString();
    }

    public UserInfo(Integer userId, String userName) {
        this.userId = userId;
        this.userName = userName;
    }

    public final Integer getUserId() {
        return this.userId;
    }

    public final String getUserName() {
        return this.userName;
    }

    public static final Parcelable.Creator CREATOR = new UserInfoCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // userId must be non-null here, since writeInt unboxes it.
        parcel.writeInt(this.userId);
        parcel.writeString(this.userName);
    }
}
