/*
 * Parcelable.Creator that rebuilds an ErrorDescription through its Parcel constructor and
 * allocates typed ErrorDescription arrays for Android parcelling.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class ErrorDescriptionCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new ErrorDescription( in );
    }

    public final Object[] newArray(int size)
    {
        return new ErrorDescription[size];
    }
}
