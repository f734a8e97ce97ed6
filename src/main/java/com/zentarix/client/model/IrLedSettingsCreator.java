/*
 * Parcelable.Creator that rebuilds an IrLedSettings through its Parcel constructor and allocates
 * typed IrLedSettings arrays for Android parcelling.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class IrLedSettingsCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new IrLedSettings( in );
    }

    public final Object[] newArray(int size)
    {
        return new IrLedSettings[size];
    }
}
