/*
 * Keeps an ordered list of Parcelable objects and sends the whole list through a Parcel as one
 * Parcelable array. The editing methods catch and log their failures and report them as false, and
 * get returns null for an out-of-range index instead of throwing. The copy constructor writes the
 * source roster into a fresh Parcel and reads it back, so the new roster gets its own list filled
 * from what the Parcel returns. Both reading paths use the application context's class loader to
 * resolve element classes, and sort relies on the elements being mutually Comparable, as
 * VideoCamera is.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zentarix.client.ZentaRixApplication;
import com.zentarix.client.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ObjectsRoster implements Parcelable {

    private static final Logger logger = Logger.getLogger(ObjectsRoster.class);

    /**
     * Raw list: add only accepts Parcelable instances, but addAll takes whatever the other
     * roster's list holds.
     */
    protected List objects;

    public ObjectsRoster() {
        objects = new ArrayList();
    }

    public ObjectsRoster(ObjectsRoster roster) {
        final Parcel parcel = Parcel.obtain();
        roster.writeToParcel(parcel, 0);
        // Rewinds to the start so the read sees the array just written; without it the read would
        // begin past the end of the data.
        parcel.setDataPosition(0);
        // The application class loader lets readParcelableArray find the element classes of this
        // app.
        List list = Arrays.asList(parcel.readParcelableArray(ZentaRixApplication.getAppContext().getClassLoader()));
        this.objects = new ArrayList();
        if (list != null) {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                this.objects.add((Parcelable) iterator.next());
            }
        }
        // Returns the temporary Parcel to the pool once its elements have been read out.
        parcel.recycle();
    }

    @SuppressWarnings("all")
    public ObjectsRoster(Parcel parcel) {
        // Expects the Parcel to be positioned at the single array that writeToParcel writes.
        List list = Arrays.asList(parcel.readParcelableArray(ZentaRixApplication.getAppContext().getClassLoader()));
        this.objects = new ArrayList();
        if (list != null) {
            Iterator<Parcelable> iterator = list.iterator();
            while (iterator.hasNext()) {
                this.objects.add(iterator.next());
            }
        }
    }

    /**
     * Android looks up this public static field by name when it recreates a roster from a Parcel.
     */
    public static final Parcelable.Creator CREATOR = new ObjectsRosterCreator();

    public final int size() {
        // Reports 0 when objects is null.
        return this.objects != null ? this.objects.size() : 0;
    }

    /**
     * Removes by index: an index below 0 or at or above size() is logged and reported as false,
     * and the list stays unchanged.
     */
    public final boolean removeAt(int position) {
        boolean removed;

        try {
            this.objects.remove(position);
            removed = true;
        } catch (UnsupportedOperationException e) {
            logger.error(String.format("Cannot remove object at index: %d! %s", position, e.getLocalizedMessage()));
            removed = false;
        } catch (IndexOutOfBoundsException e) {
            logger.error(String.format("Cannot remove object at index: %d! %s", position, e.getLocalizedMessage()));
            removed = false;
        }

        return removed;
    }

    /**
     * A null object is ignored and reported as false; otherwise the list's own add result is
     * returned.
     */
    public final boolean add(Parcelable object) {
        boolean added = false;
        if (object != null) {
            try {
                added = this.objects.add(object);
            } catch (Exception e) {
                logger.error(String.format("Cannot add object to roster! %s", e.getLocalizedMessage()));
            }
        }
        return added;
    }

    /**
     * Appends the other roster's elements in their order; returns false for a null roster, and
     * also for an empty one because the list did not change.
     */
    public final boolean addAll(ObjectsRoster roster) {
        boolean added = false;
        if (roster != null) {
            try {
                added = this.objects.addAll(roster.objects);
            } catch (java.lang.Exception e) {
                logger.error(java.lang.String.format("Cannot add object list to roster! %s", e.getLocalizedMessage()));
            }
        }
        return added;
    }

    /**
     * Any index outside 0 to size() minus 1 yields null, so callers must check the result.
     */
    public final Parcelable get(int position) {
        Parcelable result = null;
        try {
            result = (Parcelable) this.objects.get(position);
        } catch (IndexOutOfBoundsException e) {
            return result;
        }
        return result;
    }

    /**
     * Orders elements by their own compareTo; a ClassCastException from elements that are not
     * mutually Comparable is caught and logged.
     */
    public final void sort() {
        try {
            Collections.sort(this.objects);
        } catch (Exception e) {
            logger.error(String.format("Sorting error: %s.", e.getLocalizedMessage()));
        }
    }

    public final void clear() {
        logger.debug(null);
        try {
            this.objects.clear();
        } catch (Exception e) {
            logger.error(String.format("Cannot clear the roster: %s.",
                    e.getLocalizedMessage()));
        }

    }

    public final boolean isEmpty() {
        return this.objects.isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        Parcelable localParcelable[] = new Parcelable[this.objects.size()];
        // Pre-sizing the array makes toArray fill it in list order, so the reader gets back
        // exactly size() elements.
        dest.writeParcelableArray((Parcelable[]) this.objects.toArray(localParcelable), flags);
    }
}
