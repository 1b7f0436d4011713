// Stand-in for Google Play services' safe-parcel reader (obfuscated name a): reads what safeparcel.c writes.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

/** Each field reader takes the header the caller has already read. */
public final class a {
    private a() {
    }

    private static int size(Parcel parcel, int header) {
        return (header & 0xFFFF0000) == 0xFFFF0000 ? parcel.readInt() : header >>> 16;
    }

    private static void expect(Parcel parcel, int header, int wanted) {
        int size = size(parcel, header);
        if (size != wanted) {
            throw new b("Expected size " + wanted + " got " + size + " for field " + (header & 0xFFFF), parcel);
        }
    }

    /** Reads the object header; returns the position where the object ends. */
    public static int a(Parcel parcel) {
        int header = parcel.readInt();
        int size = size(parcel, header);
        int start = parcel.dataPosition();
        if ((header & 0xFFFF) != c.OBJECT_ID) {
            throw new b("Expected object header, got 0x" + Integer.toHexString(header), parcel);
        }
        int end = start + size;
        if (size < 0 || end > parcel.dataSize()) {
            throw new b("Size read is invalid start=" + start + " end=" + end, parcel);
        }
        return end;
    }

    /** Skips the field. */
    public static void b(Parcel parcel, int header) {
        int size = size(parcel, header);
        parcel.setDataPosition(parcel.dataPosition() + size);
    }

    public static String n(Parcel parcel, int header) {
        int size = size(parcel, header);
        if (size == 0) {
            return null;
        }
        int start = parcel.dataPosition();
        String value = parcel.readString();
        parcel.setDataPosition(start + size);
        return value;
    }

    public static int g(Parcel parcel, int header) {
        expect(parcel, header, 4);
        return parcel.readInt();
    }

    public static short f(Parcel parcel, int header) {
        expect(parcel, header, 4);
        return (short) parcel.readInt();
    }

    public static long i(Parcel parcel, int header) {
        expect(parcel, header, 8);
        return parcel.readLong();
    }

    public static float k(Parcel parcel, int header) {
        expect(parcel, header, 4);
        return parcel.readFloat();
    }

    public static double l(Parcel parcel, int header) {
        expect(parcel, header, 8);
        return parcel.readDouble();
    }
}
