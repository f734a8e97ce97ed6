/*
 * Holds motion detection settings: sensitivity, threshold, minimum duration, cooldown, a level
 * name and an enabled flag. The level name maps to a position in LEVELS, ignoring case. Parcelling
 * writes and reads the four ints, the name, then the enabled flag as a byte.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class MotionSettings implements Parcelable
{
  public static final Parcelable.Creator CREATOR = new MotionSettingsCreator();
  /**
   * Array order defines the level indexes: low 0, medium 1, high 2.
   */
  public static final String[] LEVELS = { "low", "medium", "high" };
  private Integer sensitivity;
  private Integer threshold;
  private Integer minDuration;
  private Integer cooldown;
  private String levelName;
  private Boolean enabled;

  /**
   * Positions outside 0..2 become 0: 3 gives 0, -1 gives 0 and 2 stays 2.
   */
  public static int clampLevel(int pos)
  {
    return (pos < 0) || (pos >= LEVELS.length) ? 0 : pos;
  }

  public MotionSettings(int sensitivity, int threshold, int minDuration, int cooldown, String levelName, boolean enabled)
  {
    this.sensitivity = Integer.valueOf(sensitivity);
    this.threshold = Integer.valueOf(threshold);
    this.minDuration = Integer.valueOf(minDuration);
    this.cooldown = Integer.valueOf(cooldown);
    // The name is stored as given; getLevelIndex calls a method on it, so it needs to be non-null
    // there.
    this.levelName = levelName;
    this.enabled = Boolean.valueOf(enabled);
  }

  public MotionSettings(Parcel source)
  {
    this.sensitivity = Integer.valueOf(source.readInt());
    this.threshold = Integer.valueOf(source.readInt());
    this.minDuration = Integer.valueOf(source.readInt());
    this.cooldown = Integer.valueOf(source.readInt());
    this.levelName = source.readString();
    // Only a byte of 1 means enabled; writeToParcel writes 1 or 0.
    this.enabled = Boolean.valueOf(source.readByte() == 1);
  }

  public final Integer getSensitivity()
  {
    return this.sensitivity;
  }

  public final void setSensitivity(int ms)
  {
    this.sensitivity = Integer.valueOf(ms);
  }

  public final Integer getThreshold()
  {
    return this.threshold;
  }

  public final void setThreshold(int val)
  {
    this.threshold = Integer.valueOf(val);
  }

  public final Integer getMinDuration()
  {
    return this.minDuration;
  }

  public final void setMinDuration(int ms)
  {
    this.minDuration = Integer.valueOf(ms);
  }

  public final Integer getCooldown()
  {
    return this.cooldown;
  }

  public final void setCooldown(int ms)
  {
    this.cooldown = Integer.valueOf(ms);
  }

  public final int describeContents()
  {
    return 0;
  }

  public final Boolean getEnabled()
  {
    return this.enabled;
  }

  /**
   * Returns the first index whose name matches, ignoring case, or -1 when none matches: "HIGH"
   * gives 2 and "max" gives -1.
   */
  public final int getLevelIndex()
  {
    int result = -1;
    String sl = this.levelName;
    for (int i = 0; i < LEVELS.length; i++) {
      if (sl.equalsIgnoreCase(LEVELS[i])) {
        result = i;

        break;
      }
    }

    return result;
  }

  /**
   * Unboxes each value, relying on both constructors and the setters never storing null.
   */
  public final void writeToParcel(Parcel dest, int flags)
  {
    dest.writeInt(this.sensitivity.intValue());
    dest.writeInt(this.threshold.intValue());
    dest.writeInt(this.minDuration.intValue());
    dest.writeInt(this.cooldown.intValue());
    dest.writeString(this.levelName);
    dest.writeByte((byte)(this.enabled.booleanValue() ? 1 : 0));
  }
}
