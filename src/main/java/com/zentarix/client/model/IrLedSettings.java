/*
 * Wraps one IR LED level, which is parcelled as a single int and read back in the same way.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class IrLedSettings implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new IrLedSettingsCreator();
  /**
   * Set only from an int here, so it is never null when getLevel unboxes it.
   */
  private Integer level;

  
  public IrLedSettings(int level)
  {
    this.level = level;
  }

  public IrLedSettings(Parcel source)
  {
    level = source.readInt();
  }

  
  public final int getLevel()
  {
    return level;
  }

  
  public final int describeContents()
  {
    return 0;
  }


  public final void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(level);
  }
}
