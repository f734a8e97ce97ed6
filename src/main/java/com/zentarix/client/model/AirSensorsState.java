/*
 * Holds one set of air sensor settings: sensitivity, offset, an enabled flag and a minimum and
 * maximum level. The value constructor corrects the levels before storing them, while the Parcel
 * constructor stores the parcelled values as they are. Parcelling writes and reads two doubles, a
 * byte and two ints in one fixed order.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class AirSensorsState implements Parcelable
{
	private double sensitivity = 0.0;
	private double offset = 0.0;
	private boolean enabled = false;
	private int minLevel = 0;
	private int maxLevel = 0;
	
	
	public AirSensorsState(double sensitivity, double offset, boolean enabled, int minLevel
			, int maxLevel)
	{
		this.sensitivity = sensitivity;
		this.offset = offset;
		this.enabled = enabled;
		this.minLevel = minLevel;
		this.maxLevel = maxLevel;
		
		// correct obviously invalid values
		if (this.minLevel == 15 && this.maxLevel == 35)
		{
			// the 15..35 pair is replaced by the 17..25 defaults
			this.minLevel = 17;
			this.maxLevel = 25;
		}
		else // clamp both levels into 10..30
		{
			if (this.minLevel < 10)
				this.minLevel = 10;

			else if (this.minLevel > 30)
				this.minLevel = 30;
			
			
			if (this.maxLevel > 30)
				this.maxLevel = 30;
			
			else if (this.maxLevel < 10)
				this.maxLevel = 10;


			// Runs after both levels are clamped, so a reversed pair collapses to the minimum: min
			// 28 and max 12 stay in range, then max becomes 28.
			if (this.maxLevel < this.minLevel)
				this.maxLevel = this.minLevel;
		}
	}
	
	/**
	 * Reads in the order writeToParcel writes and skips the level correction, so values arrive
	 * exactly as they were sent.
	 */
	public AirSensorsState(Parcel source)
	{
	     sensitivity = source.readDouble();
	     offset = source.readDouble();
	     // Only a byte of 1 means enabled; writeToParcel writes 1 or 0.
	     enabled = (source.readByte() == 1) ? true : false;
	     minLevel = source.readInt();
	     maxLevel = source.readInt();
	  }
	
	
	  public final double getSensitivity()
	  {
	    return sensitivity;
	  }

	  public final double getOffset()
	  {
	    return offset;
	  }
	  
	  
	  public final boolean isEnabled()
	  {
	    return enabled;
	  }

	  public final int getMinLevel()
	  {
	    return minLevel;
	  }

	  
	  public final int describeContents()
	  {
	    return 0;
	  }

	  public final int getMaxLevel()
	  {
	    return maxLevel;
	  }
	  
	  
	  public final void writeToParcel(Parcel dest, int flags)
	  {
	    dest.writeDouble(sensitivity);
	    dest.writeDouble(offset);
	    dest.writeByte((byte) ((enabled) ? 1 : 0));
	    dest.writeInt(minLevel);
	    dest.writeInt(maxLevel);
	  }
	  
	  
	  public static final Parcelable.Creator CREATOR = new AirSensorsStateCreator();

	}
