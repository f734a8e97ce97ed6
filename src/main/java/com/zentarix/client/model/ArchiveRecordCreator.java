/*
 * Parcelable.Creator that rebuilds an ArchiveRecord through its Parcel constructor and allocates
 * typed ArchiveRecord arrays for Android parcelling.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class ArchiveRecordCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new ArchiveRecord( in );
    }

    public final Object[] newArray(int size)
    {
        return new ArchiveRecord[size];
    }
}
