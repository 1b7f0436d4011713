/*
 * Writes and reads hd values in the SafeParcel layout: a puts each value into the parcel as a
 * numbered field inside an object header, and createFromParcel reads the fields back by id, in
 * whatever order they arrive, until the header's end, then passes them to the hd constructor. The
 * two methods must agree on each field id and type, so a change to one needs the same change in
 * the other. newArray lets Parcel build typed arrays.
 */
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class ll implements Parcelable.Creator {
    static void a(hd item, Parcel parcel) {
        // The position returned here must go to finishObjectHeader after the last field, which
        // records the object's length so a reader knows where it ends.
        int headerStart = SafeParcelWriter.beginObjectHeader(parcel);
        // With false, a null string writes no field at all, and the reader keeps its null default.
        SafeParcelWriter.writeString(parcel, 1, item.f(), false);
        SafeParcelWriter.writeInt(parcel, 1000, item.a());
        SafeParcelWriter.writeLong(parcel, 2, item.g());
        SafeParcelWriter.writeShort(parcel, 3, item.b());
        SafeParcelWriter.writeDouble(parcel, 4, item.c());
        SafeParcelWriter.writeDouble(parcel, 5, item.d());
        SafeParcelWriter.writeFloat(parcel, 6, item.e());
        SafeParcelWriter.writeInt(parcel, 7, item.h());
        SafeParcelWriter.writeInt(parcel, 8, item.i());
        SafeParcelWriter.writeInt(parcel, 9, item.j());
        SafeParcelWriter.finishObjectHeader(parcel, headerStart);
    }

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Returns the parcel position where this object ends; the loop below reads fields only up
        // to it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int versionCode = 0;
        String stringValue = null;
        int firstInt = 0;
        short shortValue = 0;
        double firstDouble = 0.0;
        double secondDouble = 0.0;
        float floatValue = 0.0F;
        long longValue = 0L;
        int secondInt = 0;
        // Unlike the other defaults, field 9 falls back to -1 when the parcel carries no such
        // field.
        int thirdInt = -1;
        while (parcel.dataPosition() < end) {
            int header = parcel.readInt();
            // The low 16 bits of the header hold the field id
            switch (0xffff & header) {
                case 1:
                    stringValue = SafeParcelReader.createString(parcel, header);
                    continue;
                case 2:
                    longValue = SafeParcelReader.readLong(parcel, header);
                    continue;
                case 3:
                    shortValue = SafeParcelReader.readShort(parcel, header);
                    continue;
                case 4:
                    firstDouble = SafeParcelReader.readDouble(parcel, header);
                    continue;
                case 5:
                    secondDouble = SafeParcelReader.readDouble(parcel, header);
                    continue;
                case 6:
                    floatValue = SafeParcelReader.readFloat(parcel, header);
                    continue;
                case 7:
                    firstInt = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 8:
                    secondInt = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 9:
                    thirdInt = SafeParcelReader.readInt(parcel, header);
                    continue;
                case 1000:
                    versionCode = SafeParcelReader.readInt(parcel, header);
                    continue;
                default:
                    // Ids this reader does not know are skipped by their size, so a parcel with
                    // extra fields still parses.
                    SafeParcelReader.skipUnknownField(parcel, header);
                    continue;
            }
        }
        // Landing past end means a field's size ran over the object boundary, so the parse is
        // rejected rather than returning values read from beyond this object.
        if (parcel.dataPosition() != end) {
            throw new SafeParcelReader.ParseException("Overread allowed size end=" + end, parcel);
        }
        // Argument order differs from field id order: for example the long from field 2 is passed
        // eighth and the int from field 7 third.
        return new hd(versionCode, stringValue, firstInt, shortValue, firstDouble, secondDouble, floatValue, longValue, secondInt, thirdInt);
    }

    @Override
    public final Object[] newArray(int size) {
        return new hd[size];
    }
}
