/*
 * Parcelable.Creator that rebuilds a LullabyState through its Parcel constructor and allocates
 * typed LullabyState arrays for Android parcelling.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class LullabyStateCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new LullabyState( in );
    }

    public final Object[] newArray(int size)
    {
        return new LullabyState[size];
    }
}
