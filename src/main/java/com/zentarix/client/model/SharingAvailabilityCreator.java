/*
 * Parcelable.Creator that rebuilds a SharingAvailability through its Parcel constructor and
 * allocates typed SharingAvailability arrays for Android parcelling.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class SharingAvailabilityCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new SharingAvailability( in );
    }

    public final Object[] newArray(int size)
    {
        return new SharingAvailability[size];
    }
}
