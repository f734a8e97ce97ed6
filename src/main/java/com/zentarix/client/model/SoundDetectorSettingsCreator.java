/*
 * Parcelable.Creator that rebuilds a SoundDetectorSettings through its Parcel constructor and
 * allocates typed SoundDetectorSettings arrays for Android parcelling.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class SoundDetectorSettingsCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new SoundDetectorSettings( in );
    }

    public final Object[] newArray(int size)
    {
        return new SoundDetectorSettings[size];
    }
}
