/*
 * Parcelable.Creator for CameraBinaryPreview; createFromParcel calls the Parcel constructor
 * overload that takes an extra byte 0.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class CameraBinaryPreviewCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new CameraBinaryPreview( in, (byte) 0 );
    }

    public final Object[] newArray(int size)
    {
        return new CameraBinaryPreview[size];
    }
}
