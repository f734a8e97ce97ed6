/*
 * writeToParcel writes nothing and neither constructor reads anything.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

// Parcelable placeholder that carries no data
public final class MockObject implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new MockObjectCreator();

  public MockObject()
  {
  }

  /**
   * The byte argument is ignored.
   */
  public MockObject(byte b)
  {
  }

  
  public final int describeContents()
  {
    return 0;
  }

  public final void writeToParcel(Parcel dest, int flags)
  {
  }
}
