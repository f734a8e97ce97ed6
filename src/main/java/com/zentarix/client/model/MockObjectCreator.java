/*
 * Parcelable.Creator that returns a new MockObject built from byte 0 alone, reading nothing from
 * the parcel.
 */
package com.zentarix.client.model;

import android.os.Parcel;

final class MockObjectCreator
    implements android.os.Parcelable.Creator
{

    public final Object createFromParcel(Parcel in)
    {
        return new MockObject( (byte) 0 );
    }

    public final Object[] newArray(int size)
    {
        return new MockObject[size];
    }
}
