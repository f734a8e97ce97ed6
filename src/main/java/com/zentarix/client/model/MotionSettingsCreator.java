/*
 * Parcelable.Creator that rebuilds a MotionSettings through its Parcel constructor and allocates
 * typed MotionSettings arrays for Android parcelling.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class MotionSettingsCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new MotionSettings( in );
    }

    public final Object[] newArray(int size)
    {
        return new MotionSettings[size];
    }
}
