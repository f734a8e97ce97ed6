package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds an event with a source, a timestamp and titles. The display title is derived from the
 * primary and secondary titles and is not parcelled.
 */
public class Event implements Parcelable, Comparable
{
	public static final Parcelable.Creator CREATOR = new EventCreator();


	private String sourceId = "";
	private String sourceName = "";
	private long   timestamp = 0;
	private String description = "";
	private String comment = "";

	private String primaryTitle = "";
	private String secondaryTitle = "";
	
	private String notes = "";
	private String displayTitle = "";

	private int flags = 0;

	public Event(String sourceId, String sourceName, long timestamp)
	{
		if (sourceId != null)
			this.sourceId = sourceId;

		if (sourceName != null)
			this.sourceName = sourceName;

		this.timestamp = timestamp;
	}

	/**
	 * The fields are read in the same order writeToParcel writes them. displayTitle is then
	 * rebuilt, because it is not part of the parcel.
	 */
	public Event(Parcel source)
	{
		sourceId    = source.readString();
	    sourceName  = source.readString();
	    timestamp   = source.readLong();
	    description = source.readString();
	    comment     = source.readString();

	    primaryTitle   = source.readString();
	    secondaryTitle = source.readString();
		
	    notes = source.readString();
	    flags   = source.readInt();
	    
		updateDisplayTitle();
	}


	/**
	 * For primary "Door" and secondary "Motion" the result is "Door - Motion". When the two titles
	 * are equal ignoring case, the secondary one is used. When the secondary title is empty, the
	 * primary one is used, and when both are empty the result is "".
	 */
	private void updateDisplayTitle()
	{
		if (!primaryTitle.equals("") && !secondaryTitle.equals("") && !primaryTitle.equalsIgnoreCase(secondaryTitle))
		  displayTitle = primaryTitle + " - " + secondaryTitle;
		else
		  displayTitle = (secondaryTitle.equals("")) ? primaryTitle : secondaryTitle;
	}
	
	
	public final String getSourceId()
	{
		return sourceId;
	}

	public final void setDescription(String description)
	{
	    if (description != null)
	      this.description = description;
	    else
	      this.description = "";
	}
	
	public final String getSourceName()
	{
		return sourceName;
	}
	
	public final void setComment(String comment)
	{
		if (comment != null)
			this.comment = comment;
		else
			this.comment = "";
	}
	
	public final long getTimestamp()
	{
		return timestamp;
	}

	public final void setPrimaryTitle(String title)
	{
	    if (title != null)
	      this.primaryTitle = title;
	    else
	      this.primaryTitle = "";
	  
	    // Every change to a title must rebuild displayTitle, or sorting and display see a stale
	    // value.
	    updateDisplayTitle();
	}
	
	  
	/**
	 * Newer events come first. Equal timestamps fall back to the display title, compared
	 * case-insensitively.
	 */
	public int compareTo(Object o)
	{
		int    result    = -1;
		Event  another   = (Event) o;
		long   myTs      = this.timestamp;
		long   anotherTs = another.timestamp;
		if (myTs == anotherTs)
			result = this.displayTitle.toUpperCase().compareTo(another.displayTitle.toUpperCase());

		else if (myTs < anotherTs)
			result = 1;
		else
			result = -1;

		return result;
	}
	  
	  
	public final String getDisplayTitle()
	{
		return displayTitle;
	}
	  
	public final void setSecondaryTitle(String title)
	{
	    if (title != null)
	        this.secondaryTitle = title;
	    else
	        this.secondaryTitle = "";

		updateDisplayTitle();
	}
	

	public int describeContents()
	{
		return 0;
	}
	
	  
	public final void resetFlags()
	{
		this.flags = 0;
	}

	
	public final void setNotes(String notes)
	{
	    if (notes != null)
	      this.notes = notes;
	    else
	      this.notes = "";
	}

	
	/**
	 * Only timestamp, description and comment take part in equality. Source, titles, notes and
	 * flags are ignored.
	 */
	public boolean equals(Object obj)
	  {
	    boolean result = false;
	    if (obj == null) {
	      result = false;
	    } else if (obj == this) {
	      result = true;
	    } else if ((obj instanceof Event)) {
	      Event objEvent = (Event) obj;

	      if ((timestamp == objEvent.timestamp) && 
	        (description.equals(objEvent.description)) && 
	        (comment.equals(objEvent.comment))) {
	        result = true;
	      }
	    }

	    return result;
	  }

	  public int hashCode()
	  {
	    int result = (int) (timestamp ^ (timestamp >>> 32));
	    result = 31 * result + description.hashCode();
	    result = 31 * result + comment.hashCode();
	    return result;
	  }
	 
	
	  public void writeToParcel(Parcel dest, int flags)
	  {
	    dest.writeString(this.sourceId);
	    dest.writeString(this.sourceName);
	    dest.writeLong(this.timestamp);
	    dest.writeString(this.description);
	    dest.writeString(this.comment);
	    dest.writeString(this.primaryTitle);
	    dest.writeString(this.secondaryTitle);
	    dest.writeString(this.notes);
	    dest.writeInt(this.flags);
	  }
	
}
