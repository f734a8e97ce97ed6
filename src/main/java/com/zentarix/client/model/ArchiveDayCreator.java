/*
 * Parcelable.Creator that rebuilds an ArchiveDay from its Parcel constructor and allocates
 * ArchiveDay arrays of the requested size.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class ArchiveDayCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new ArchiveDay( in );
    }

    public final Object[] newArray(int size)
    {
        return new ArchiveDay[size];
    }
}
