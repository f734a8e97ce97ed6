/*
 * Parcelable.Creator that rebuilds an ObjectsRoster through its Parcel constructor and allocates
 * typed ObjectsRoster arrays for Android parcelling.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class ObjectsRosterCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new ObjectsRoster( in );
    }

    public final Object[] newArray(int size)
    {
        return new ObjectsRoster[size];
    }
}
