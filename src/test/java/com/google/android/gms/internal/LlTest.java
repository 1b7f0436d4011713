/*
 * Writes parcels and reads them back through new ll().createFromParcel, checking the accessors of
 * the resulting hd. The first test round-trips an hd built with ten values. The second builds a
 * header by hand with ids 1000, 42 and 8, then checks which values come through and which stay at
 * their defaults.
 */
package com.google.android.gms.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LlTest {
    @Test
    public void writesAndReadsBackEveryField() {
        Parcel parcel = Parcel.obtain();
        new hd(1, "text", 7, (short) 3, 4.5, -5.25, 6.5f, 1L << 40, 8, 9).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        hd read = (hd) new ll().createFromParcel(parcel);
        // Equal size and position mean the read consumed every byte that was written.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        assertEquals(1, read.a());
        assertEquals("text", read.f());
        assertEquals(7, read.h());
        assertEquals(3, read.b());
        assertEquals(4.5, read.c(), 0);
        assertEquals(-5.25, read.d(), 0);
        assertEquals(6.5f, read.e(), 0);
        assertEquals(1L << 40, read.g());
        assertEquals(8, read.i());
        assertEquals(9, read.j());
        parcel.recycle();
    }

    @Test
    public void absentFieldKeepsItsDefaultAndUnknownIdIsSkipped() {
        Parcel parcel = Parcel.obtain();
        // The start offset from beginObjectHeader lets finishObjectHeader write the object's
        // length once the fields are in.
        int start = SafeParcelWriter.beginObjectHeader(parcel);
        SafeParcelWriter.writeInt(parcel, 1000, 2);
        SafeParcelWriter.writeLong(parcel, 42, 123L);
        SafeParcelWriter.writeInt(parcel, 8, 5);
        SafeParcelWriter.finishObjectHeader(parcel, start);
        parcel.setDataPosition(0);
        hd read = (hd) new ll().createFromParcel(parcel);
        assertEquals(2, read.a());
        assertEquals(5, read.i());
        // Fields whose ids were never written keep -1, 0, 0L and null.
        assertEquals(-1, read.j());
        assertEquals(0, read.h());
        assertEquals(0L, read.g());
        assertNull(read.f());
        parcel.recycle();
    }
}
