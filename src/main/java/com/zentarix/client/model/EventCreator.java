/*
 * Parcelable.Creator that rebuilds an Event from its Parcel constructor and allocates Event arrays
 * of the requested size.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class EventCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new Event( in );
    }

    public final Object[] newArray(int size)
    {
        return new Event[size];
    }
}
