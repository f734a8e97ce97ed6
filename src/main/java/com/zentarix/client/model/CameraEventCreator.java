/*
 * Parcelable.Creator that rebuilds a CameraEvent from its Parcel constructor and allocates
 * CameraEvent arrays of the requested size.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class CameraEventCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new CameraEvent( in );
    }

    public final Object[] newArray(int size)
    {
        return new CameraEvent[size];
    }
}
