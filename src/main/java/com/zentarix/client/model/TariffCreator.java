/*
 * Parcelable.Creator that rebuilds a Tariff from its Parcel constructor and allocates Tariff
 * arrays of the requested size.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class TariffCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new Tariff( in );
    }

    public final Object[] newArray(int size)
    {
        return new Tariff[size];
    }
}
