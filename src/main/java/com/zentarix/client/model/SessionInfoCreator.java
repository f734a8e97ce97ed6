/*
 * Parcelable.Creator that rebuilds a SessionInfo from its Parcel constructor and allocates
 * SessionInfo arrays of the requested size.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class SessionInfoCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new SessionInfo( in );
    }

    public final Object[] newArray(int size)
    {
        return new SessionInfo[size];
    }
}
