/*
 * Parcelable.Creator that rebuilds a SharingUsers through its Parcel constructor and allocates
 * typed SharingUsers arrays for Android parcelling.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class SharingUsersCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new SharingUsers( in );
    }

    public final Object[] newArray(int size)
    {
        return new SharingUsers[size];
    }
}
