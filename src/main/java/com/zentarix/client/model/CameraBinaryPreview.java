/*
 * Carries one camera preview, given either as a Bitmap or as encoded image bytes. getBitmap
 * decodes the bytes once and caches the Bitmap. recycleBitmap and clearBitmap drop that cache, so
 * the next getBitmap decodes again. Only the bytes are parcelled, so a preview built from a Bitmap
 * alone parcels no image, and rotation is never parcelled.
 */
package com.zentarix.client.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.util.Logger;

public final class CameraBinaryPreview implements Parcelable
{
  private final Logger log = Logger.getLogger(CameraBinaryPreview.class);
  
  public static final Parcelable.Creator CREATOR = new CameraBinaryPreviewCreator();

  private Bitmap bitmap = null;
  private byte[] imageBytes = null;

  private int rotation = 0;


  public CameraBinaryPreview(Bitmap bitmap)
  {
    this.bitmap = bitmap;
  }

  private CameraBinaryPreview(Parcel source)
  {
    imageBytes = source.createByteArray();
  }

  /**
   * The marker byte is ignored; this constructor only gives package code access to the private
   * Parcel constructor.
   */
  CameraBinaryPreview(Parcel source, byte marker)
  {
    this(source);
  }

  public CameraBinaryPreview(byte[] imageBytes)
  {
    setImageBytes(imageBytes);
  }


  public final int describeContents()
  {
    return 0;
  }

  public final void writeToParcel(Parcel dest, int flags)
  {
    dest.writeByteArray(imageBytes);
  }


  public final Bitmap getBitmap()
  {
    // Decodes only when nothing is cached and bytes exist. If the data cannot be decoded, the
    // result stays null and the next call tries again.
    if ((bitmap == null) && (imageBytes != null))
      try
      {
        bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
      }
      catch (OutOfMemoryError e)
      {
    	  // dump heap and kill the process
    	  log.error("Out of memory");
    	  // After an out-of-memory error the heap is dumped and the app's own process is killed,
    	  // so nothing after this line is reached in that case.
    	  ZentaRixApplication.dumpHeap();
    	  android.os.Process.killProcess(android.os.Process.myPid());
      }
      catch (Exception e)
      {
        log.error(String.format("Exception in decodeByteArray: %s", new Object[] { e.getLocalizedMessage() }));
      }

    return bitmap;
  }

  public final void setRotation(int rotation)
  {
    this.rotation = rotation;
  }

  public final void setImageBytes(byte[] arr)
  {
    imageBytes = null;
    imageBytes = arr;
  }

  public final int getRotation()
  {
    return rotation;
  }

  /**
   * Frees the pixel memory and drops the reference, so a later getBitmap decodes the stored bytes
   * again.
   */
  public final void recycleBitmap()
  {
    if (bitmap != null)
      bitmap.recycle();

    bitmap = null;
  }

  /**
   * Drops only this object's reference and leaves the Bitmap usable by anything else that holds
   * it.
   */
  public final void clearBitmap()
  {
    bitmap = null;
  }
}
