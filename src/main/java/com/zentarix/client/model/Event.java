/*
 * Describes one event by its type, kind, timestamp, server and camera names, two titles, image
 * path and flags. The setters turn null into "", and the display title is rebuilt whenever either
 * title changes and after unparcelling. Events sort newest first, with ties broken by
 * case-insensitive display title. hashCode mixes exactly the three fields equals compares, so
 * equal events hash alike.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds an event with a type, a timestamp and titles. The display title is derived from the
 * primary and secondary titles and is not parcelled.
 */
public class Event implements Parcelable, Comparable
{
	public static final Parcelable.Creator CREATOR = new EventCreator();


	private String type = "";
	private String kind = "";
	private long   timestamp = 0;
	private String serverName = "";
	private String cameraName = "";

	private String primaryTitle = "";
	private String secondaryTitle = "";
	
	private String imagePath = "";
	private String displayTitle = "";

	/**
	 * Flags are parcelled and cleared by resetFlags; no other method reads them.
	 */
	private int flags = 0;

	/**
	 * A null type or kind keeps its "" default.
	 */
	public Event(String type, String kind, long timestamp)
	{
		if (type != null)
			this.type = type;

		if (kind != null)
			this.kind = kind;

		this.timestamp = timestamp;
	}

	public Event(Parcel source)
	{
		type = source.readString();
	    kind = source.readString();
	    timestamp   = source.readLong();
	    serverName = source.readString();
	    cameraName = source.readString();

	    primaryTitle   = source.readString();
	    secondaryTitle = source.readString();
		
	    imagePath = source.readString();
	    flags   = source.readInt();
	    
		// The display title is not parcelled, so it is rebuilt here from the titles just read.
		updateDisplayTitle();
	}


	/**
	 * "Door" and "Open" give "Door - Open". "Door" and "door" differ only by case, so the
	 * secondary "door" is used. "Door" with "" gives "Door", and "" with "Open" gives "Open".
	 */
	private void updateDisplayTitle()
	{
		if (!primaryTitle.equals("") && !secondaryTitle.equals("") && !primaryTitle.equalsIgnoreCase(secondaryTitle))
		  displayTitle = primaryTitle + " - " + secondaryTitle;
		else
		  displayTitle = (secondaryTitle.equals("")) ? primaryTitle : secondaryTitle;
	}
	
	
	public final String getType()
	{
		return type;
	}

	public final void setServerName(String serverName)
	{
	    if (serverName != null)
	      this.serverName = serverName;
	    else
	      this.serverName = "";
	}
	
	public final String getKind()
	{
		return kind;
	}
	
	public final void setCameraName(String cameraName)
	{
		if (cameraName != null)
			this.cameraName = cameraName;
		else
			this.cameraName = "";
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
	  
	    // Rebuilding here keeps displayTitle matching the titles, which compareTo depends on.
	    updateDisplayTitle();
	}
	
	  
	public int compareTo(Object o)
	{
		int    result    = -1;
		Event  another   = (Event) o;
		long   myTs      = this.timestamp;
		long   anotherTs = another.timestamp;
		// A timestamp of 200 against 100 gives -1, so the later event comes first. At equal
		// timestamps the titles are uppercased before comparing, so "b" sorts after "A".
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

	
	public final void setImagePath(String imagePath)
	{
	    if (imagePath != null)
	      this.imagePath = imagePath;
	    else
	      this.imagePath = "";
	}

	
	/**
	 * Only timestamp, serverName and cameraName take part in equality. Type, kind, titles,
	 * imagePath and flags are ignored.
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
	        (serverName.equals(objEvent.serverName)) && 
	        (cameraName.equals(objEvent.cameraName))) {
	        result = true;
	      }
	    }

	    return result;
	  }

	  public int hashCode()
	  {
	    // Folds the long timestamp into 32 bits by XORing its halves, then mixes in both names
	    // with the factor 31.
	    int result = (int) (timestamp ^ (timestamp >>> 32));
	    result = 31 * result + serverName.hashCode();
	    result = 31 * result + cameraName.hashCode();
	    return result;
	  }
	 
	
	  /**
	   * The order must match the Parcel constructor; the flags argument is ignored and only this
	   * object's flags field is written.
	   */
	  public void writeToParcel(Parcel dest, int flags)
	  {
	    dest.writeString(this.type);
	    dest.writeString(this.kind);
	    dest.writeLong(this.timestamp);
	    dest.writeString(this.serverName);
	    dest.writeString(this.cameraName);
	    dest.writeString(this.primaryTitle);
	    dest.writeString(this.secondaryTitle);
	    dest.writeString(this.imagePath);
	    dest.writeInt(this.flags);
	  }
	
}
