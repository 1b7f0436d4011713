package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class ll implements Parcelable.Creator {
    static void a(hd item, Parcel parcel) {
        // headerStart is handed back to the closing call; every field write must sit between the
        // two.
        int headerStart = com.google.android.gms.common.internal.safeparcel.c.a(parcel);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 1, item.f(), false);
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 1000, item.a());
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 2, item.g());
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 3, item.b());
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 4, item.c());
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 5, item.d());
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 6, item.e());
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 7, item.h());
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 8, item.i());
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, 9, item.j());
        com.google.android.gms.common.internal.safeparcel.c.a(parcel, headerStart);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reads fields in any order until end; ids not listed below are handed to the default
        // branch.
        int end = com.google.android.gms.common.internal.safeparcel.a.a(parcel);
        int versionCode = 0;
        String stringValue = null;
        int firstInt = 0;
        short shortValue = 0;
        double firstDouble = 0.0;
        double secondDouble = 0.0;
        float floatValue = 0.0F;
        long longValue = 0L;
        int secondInt = 0;
        // Absent fields keep these defaults: thirdInt is -1, every other number is zero and the
        // string is null.
        int thirdInt = -1;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1:
                    stringValue = com.google.android.gms.common.internal.safeparcel.a.n(parcel, header);
                    continue;
                case 2:
                    // Each id must keep the type it is written with in a(): id 2 is a long, ids 4
                    // and 5 doubles, 6 a float, 7 to 9 ints.
                    longValue = com.google.android.gms.common.internal.safeparcel.a.i(parcel, header);
                    continue;
                case 3:
                    shortValue = com.google.android.gms.common.internal.safeparcel.a.f(parcel, header);
                    continue;
                case 4:
                    firstDouble = com.google.android.gms.common.internal.safeparcel.a.l(parcel, header);
                    continue;
                case 5:
                    secondDouble = com.google.android.gms.common.internal.safeparcel.a.l(parcel, header);
                    continue;
                case 6:
                    floatValue = com.google.android.gms.common.internal.safeparcel.a.k(parcel, header);
                    continue;
                case 7:
                    firstInt = com.google.android.gms.common.internal.safeparcel.a.g(parcel, header);
                    continue;
                case 8:
                    secondInt = com.google.android.gms.common.internal.safeparcel.a.g(parcel, header);
                    continue;
                case 9:
                    thirdInt = com.google.android.gms.common.internal.safeparcel.a.g(parcel, header);
                    continue;
                case 1000:
                    versionCode = com.google.android.gms.common.internal.safeparcel.a.g(parcel, header);
                    continue;
                default:
                    com.google.android.gms.common.internal.safeparcel.a.b(parcel, header);
                    continue;
            }
        }
        // Throws when reading went past end instead of stopping on it.
        if (parcel.dataPosition() != end) {
            throw new com.google.android.gms.common.internal.safeparcel.b("Overread allowed size end=" + end, parcel);
        }
        // Argument order must match the hd constructor; swapping same-typed values such as the two
        // doubles or the ints would go unnoticed.
        return new hd(versionCode, stringValue, firstInt, shortValue, firstDouble, secondDouble, floatValue, longValue, secondInt, thirdInt);
    }

    @Override
    public final Object[] newArray(int size) {
        return new hd[size];
    }
}
