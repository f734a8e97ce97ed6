package com.zentarix.client.model;

import android.os.Parcel;

/**
 * Parcelable creator that rebuilds VideoCamera from a parcel and sizes typed arrays.
 */
final class VideoCameraCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new VideoCamera( in );
    }

    public final Object[] newArray(int size)
    {
        return new VideoCamera[size];
    }
}
