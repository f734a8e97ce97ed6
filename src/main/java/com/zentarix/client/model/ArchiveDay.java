/*
 * Pairs a day timestamp with a count of records, and orders days by ascending timestamp. The value
 * constructor rejects a negative count, but the Parcel constructor reads the long and int without
 * that check.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ArchiveDay implements Parcelable, Comparable
{
	private Long timestamp;
	private int  recordsCount;


	public ArchiveDay(long timestamp, int recordsCount)
	{
		if (recordsCount < 0)
			throw new IllegalArgumentException(
					String.format("Invalid records count: %d", recordsCount));
				
		this.timestamp    = timestamp;
		this.recordsCount = recordsCount;
	}
	
	
	public ArchiveDay(Parcel source)
	{
		timestamp    = source.readLong();
		recordsCount = source.readInt();
	}
	
	
	public final long getTimestamp()
	{
		return timestamp;
	}
	
	
	/**
	 * Compares the unboxed timestamps rather than subtracting them, so large values cannot
	 * overflow: 100 against 200 gives -1. Passing anything that is not an ArchiveDay throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object o)
	{
	    int result = 0;
		ArchiveDay another = (ArchiveDay) o;
		  long anotherTimestamp = another.timestamp;
		if (timestamp < anotherTimestamp)
		  result = -1;
		else if (timestamp > anotherTimestamp)
		  result = 1;
		
		return result;
	}
	
	
	@Override
	public int describeContents()
	{
		return 0;
	}
	  
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeLong(timestamp);
		dest.writeInt(recordsCount);
	}

	public static final Parcelable.Creator CREATOR = new ArchiveDayCreator();
	
}
