/*
 * Holds per-user sharing data as parallel arrays: name, admin marker, read-only marker, an extra
 * int, an id and an email. Entry i of every array belongs to the same user, and count gives the
 * length of each. When count is 0 the arrays stay null and the array getters return null, so
 * callers should check getCount first.
 */
package com.zentarix.client.model;

import android.os.Parcel;
import android.os.Parcelable;

public final class SharingUsers implements Parcelable {

    private Integer count;
    private String[] names;
    private int[] admins;
    private int[] readOnly;
    private int[] extras;
    private long[] ids;
    private String[] emails;

    /**
     * Copies the first count entries of each argument into new arrays, so every argument needs at
     * least count entries; longer inputs are cut to count.
     */
    public SharingUsers(int count, String[] names, int[] admins, int[] readOnly, int[] extras, long[] ids, String[] emails) {
        this.count = count;
        if (count != 0) {
            this.names = new String[count];
            this.admins = new int[count];
            this.readOnly = new int[count];
            this.extras = new int[count];
            this.ids = new long[count];
            this.emails = new String[count];
            for (int i = 0; i < count; i++) {
                this.names[i] = names[i];
                this.admins[i] = admins[i];
                this.readOnly[i] = readOnly[i];
                this.extras[i] = extras[i];
                this.ids[i] = ids[i];
                this.emails[i] = emails[i];
            }
        }
    }

    public SharingUsers(Parcel parcel) {
        this.count = parcel.readInt();
        if (this.count != 0) {
            // Each array is allocated at count before reading because readStringArray,
            // readIntArray and readLongArray fill the given array and require the written length
            // to match it.
            this.names = new String[count];
            parcel.readStringArray(names);
            this.admins = new int[count];
            parcel.readIntArray(admins);
            this.readOnly = new int[count];
            parcel.readIntArray(readOnly);
            this.extras = new int[count];
            parcel.readIntArray(extras);
            this.ids = new long[count];
            parcel.readLongArray(ids);
            this.emails = new String[count];
            parcel.readStringArray(emails);
        } else {
            // With count 0 the writer passed null arrays, and Parcel writes each null array as a
            // single int marker, so six ints are read to step over the six markers.
            for (int k = 0; k < 6; k++) {
                parcel.readInt();
            }
        }
    }

    public final int getCount() {
        return this.count;
    }

    /**
     * Only 1 means admin; position must be below count or the array access throws.
     */
    public final boolean isAdmin(int position) {
        return this.admins[position] == 1;
    }

    public final boolean isReadOnly(int position) {
        return this.readOnly[position] == 1;
    }

    public final String[] getNames() {
        return this.names;
    }

    public final long[] getIds() {
        return this.ids;
    }

    public final String[] getEmails() {
        return this.emails;
    }

    public static final Parcelable.Creator CREATOR = new SharingUsersCreator();

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // The count and six arrays are written in the same order the Parcel constructor reads
        // them.
        parcel.writeInt(count);
        parcel.writeStringArray(names);
        parcel.writeIntArray(admins);
        parcel.writeIntArray(readOnly);
        parcel.writeIntArray(extras);
        parcel.writeLongArray(ids);
        parcel.writeStringArray(emails);
    }
}
