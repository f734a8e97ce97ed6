/*
 * Describes a time span by its start and length, orders spans by start and tests whether a
 * timestamp falls inside one. Parcelling writes and reads start, then length, as two longs.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class ArchiveRecord implements Parcelable, Comparable
{
	private Long start;
	private Long length;

	
	public ArchiveRecord(long start, long length)
	{
		this.start  = start;
		this.length = length;
	}

	public ArchiveRecord(Parcel source)
	{
		start  = source.readLong();
		length = source.readLong();
	}

	
	public final Long getStart()
	{
		return start;
	}
	
	/**
	 * Both ends are inclusive: start 1000 with length 50 contains 1000 and 1050 but not 1051.
	 */
	public final boolean contains(long timestamp)
	{
		return ((timestamp >= start) && (timestamp <= (start + length)));
	}
	
	public final Long getLength()
	{
		return length;
	}

	
	/**
	 * Long.compareTo is reduced to -1, 0 or 1, so a record starting at 5 sorts before one starting
	 * at 9.
	 */
	public final int compareTo(Object o)
	{
		  int result = 0;
		  Long obj = ((ArchiveRecord) o).start;
		  int compareResult = start.compareTo(obj);
		  if (compareResult < 0)
		    result = -1;
		  else if (compareResult > 0)
		    result = 1;
		  
		  return result;
	}
	
	
	public final int describeContents()
	{
		return 0;
	}

	public final void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(start);
		dest.writeLong(length);
	}
	
	
	public static final Parcelable.Creator CREATOR = new ArchiveRecordCreator();
	
}
