package com.zentarix.client.model;

import android.os.Parcel;

/**
 * Parcelable creator that rebuilds UserInfo from a parcel and sizes typed arrays.
 */
final class UserInfoCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new UserInfo( in );
    }

    public final Object[] newArray(int size)
    {
        return new UserInfo[size];
    }
}
