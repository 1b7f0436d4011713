// Stand-in for Google Play services' safe-parcel writer (obfuscated name c): writes id-tagged fields inside a sized object.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/**
 * Format: the object starts with the header 0xFFFF0000|20293 and an int size. A fixed-size field
 * has the header size<<16|id; a variable one has 0xFFFF0000|id followed by an int size.
 */
public final class c {
    static final int OBJECT_ID = 20293;

    private c() {
    }

    /** Starts a variable-size block; returns where its data starts, for the closing call. */
    private static int begin(Parcel parcel, int id) {
        parcel.writeInt(0xFFFF0000 | id);
        parcel.writeInt(0);
        return parcel.dataPosition();
    }

    private static void header(Parcel parcel, int id, int size) {
        parcel.writeInt(size << 16 | id);
    }

    /** Starts the object; hand the result to {@link #a(Parcel, int)}. */
    public static int a(Parcel parcel) {
        return begin(parcel, OBJECT_ID);
    }

    /** Closes the block whose data starts at start by writing its size. */
    public static void a(Parcel parcel, int start) {
        int end = parcel.dataPosition();
        parcel.setDataPosition(start - 4);
        parcel.writeInt(end - start);
        parcel.setDataPosition(end);
    }

    public static void a(Parcel parcel, int id, String value, boolean writeNull) {
        if (value == null) {
            if (writeNull) {
                header(parcel, id, 0);
            }
            return;
        }
        int start = begin(parcel, id);
        parcel.writeString(value);
        a(parcel, start);
    }

    public static void a(Parcel parcel, int id, int value) {
        header(parcel, id, 4);
        parcel.writeInt(value);
    }

    public static void a(Parcel parcel, int id, short value) {
        a(parcel, id, (int) value);
    }

    public static void a(Parcel parcel, int id, long value) {
        header(parcel, id, 8);
        parcel.writeLong(value);
    }

    public static void a(Parcel parcel, int id, float value) {
        header(parcel, id, 4);
        parcel.writeFloat(value);
    }

    public static void a(Parcel parcel, int id, double value) {
        header(parcel, id, 8);
        parcel.writeDouble(value);
    }
}
