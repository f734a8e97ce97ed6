/*
 * Describes one camera event by its type, timestamp, image reference, server id and camera id.
 * Events sort newest first, and equality compares timestamp, type, serverId and cameraId.
 * Parcelling writes and reads the int type, the long timestamp, then the three strings in a fixed
 * order. Strings read from a parcel are stored as read, without the null-to-empty replacement the
 * setters apply.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CameraEvent implements Parcelable, Comparable
{
	public static final Parcelable.Creator CREATOR = new CameraEventCreator();

	private int type = -1;
	private long timestamp = 0;
	/**
	 * The setters turn null into "", so the string fields stay non-null and equals can dereference
	 * serverId.
	 */
	private String image = "";
	private String serverId = "";
	private String cameraId = "";


	/**
	 * The three strings keep their "" defaults until the setters are called.
	 */
	public CameraEvent(int type, long timestamp)
	{
		this.type = type;
		this.timestamp = timestamp;
	}

	/**
	 * The fields are read in the same order writeToParcel writes them: type, timestamp, image,
	 * serverId, cameraId.
	 */
	public CameraEvent(Parcel source)
	{
	     type = source.readInt();
	     timestamp = source.readLong();
	     image = source.readString();
	     serverId = source.readString();
	     cameraId = source.readString();
	  }


	  public final int getType()
	  {
	    return type;
	  }

	  public final void setImage(String image)
	  {
	    if (image != null)
	      this.image = image;
	    else
	      this.image = "";
	  }

	  public final long getTimestamp()
	  {
	    return timestamp;
	  }

	  public final void setServerId(String serverId)
	  {
	    if (serverId != null)
	      this.serverId = serverId;
	    else
	      serverId = "";
	  }

	  public final String getImage()
	  {
	    return image;
	  }

	  public final void setCameraId(String cameraId)
	  {
	    if (cameraId != null)
	      this.cameraId = cameraId;
	    else
	      this.cameraId = "";
	  }

	  /**
	   * The order is descending by timestamp. A later timestamp sorts first, and equal timestamps
	   * give 0 whatever the type or cameraId.
	   */
	  public int compareTo(Object o)
	  {
	    int result = -1;
	    CameraEvent another = (CameraEvent)o;
	    if (this.timestamp == another.timestamp) {
	      result = 0;
	    } else if (this.timestamp < another.timestamp)
	      result = 1;
	    else {
	      result = -1;
	    }
	    return result;
	  }

	  public final String getServerId()
	  {
	    return serverId;
	  }

	  public int describeContents()
	  {
	    return 0;
	  }

	  public final String getCameraId()
	  {
	    return cameraId;
	  }
	  
	  
	  /**
	   * Dereferences serverId, so it relies on serverId being non-null.
	   */
	  public boolean equals(Object o)
	  {
	    boolean result = false;

	    if (o == null) {
	      result = false;
	    } else if (o == this) {
	      result = true;
	    } else if (o instanceof CameraEvent)
	    {
	      CameraEvent another = (CameraEvent)o;

	      if ((this.timestamp == another.timestamp) && 
	        (this.type == another.type) && 
	        (this.serverId.equals(another.serverId)) && 
	        ((this.cameraId == null) || (this.cameraId.equals(another.cameraId)))) {
	        result = true;
	      }
	    }

	    return result;
	  }

	  public int hashCode()
	  {
	    // Folds the 64-bit timestamp into 32 bits by XORing its two halves; timestamp 1L<<32 gives
	    // 1. Then type and serverId are mixed in with the factor 31. Every field used here is also
	    // compared by equals, so equal events get equal hashes.
	    int result = (int)(this.timestamp ^ (this.timestamp >>> 32));
	    result = 31 * result + this.type;
	    result = 31 * result + this.serverId.hashCode();
	    return result;
	  }

	  /**
	   * A type-2 event for camera cam1 on server srv with no image at ts 5 prints as "2: cam1@srv;
	   * img=; ts=5".
	   */
	  public String toString()
	  {
	    return String.valueOf(this.type) + ": " + this.cameraId + 
	      "@" + this.serverId + "; " + "img=" + this.image + "; " + "ts=" + this.timestamp;
	  }

	  /**
	   * The order must match the Parcel constructor exactly, or the fields are read into the wrong
	   * places.
	   */
	  public void writeToParcel(Parcel dest, int flags)
	  {
	     dest.writeInt(type);
	     dest.writeLong(timestamp);
	     dest.writeString(image);
	     dest.writeString(serverId);
	     dest.writeString(cameraId);
	  }
	  
	}
