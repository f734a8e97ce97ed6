/*
 * Android Parcelable.Creator that rebuilds an AirSensorsState through its Parcel constructor and
 * allocates typed arrays of it.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class AirSensorsStateCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new AirSensorsState( in );
    }

    public final Object[] newArray(int size)
    {
        return new AirSensorsState[size];
    }
}
