/*
 * Parcelable.Creator behind VideoServer.CREATOR; it passes byte 0 to reach the private Parcel
 * constructor through the marker overload.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class VideoServerCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new VideoServer( in, (byte) 0 );
    }

    public final Object[] newArray(int size)
    {
        return new VideoServer[size];
    }
}
