// Stand-in for Google Play services' obfuscated value class hd: ten fields, parcelled by ll.
package com.google.android.gms.internal;

import android.os.Parcel;
import android.os.Parcelable;

public final class hd implements Parcelable {
    public static final ll CREATOR = new ll();

    private final int versionCode;
    private final String stringValue;
    private final int firstInt;
    private final short shortValue;
    private final double firstDouble;
    private final double secondDouble;
    private final float floatValue;
    private final long longValue;
    private final int secondInt;
    private final int thirdInt;

    public hd(int versionCode, String stringValue, int firstInt, short shortValue, double firstDouble,
            double secondDouble, float floatValue, long longValue, int secondInt, int thirdInt) {
        this.versionCode = versionCode;
        this.stringValue = stringValue;
        this.firstInt = firstInt;
        this.shortValue = shortValue;
        this.firstDouble = firstDouble;
        this.secondDouble = secondDouble;
        this.floatValue = floatValue;
        this.longValue = longValue;
        this.secondInt = secondInt;
        this.thirdInt = thirdInt;
    }

    /** Field 1000. */
    public int a() {
        return versionCode;
    }

    /** Field 3. */
    public short b() {
        return shortValue;
    }

    /** Field 4. */
    public double c() {
        return firstDouble;
    }

    /** Field 5. */
    public double d() {
        return secondDouble;
    }

    /** Field 6. */
    public float e() {
        return floatValue;
    }

    /** Field 1. */
    public String f() {
        return stringValue;
    }

    /** Field 2. */
    public long g() {
        return longValue;
    }

    /** Field 7. */
    public int h() {
        return firstInt;
    }

    /** Field 8. */
    public int i() {
        return secondInt;
    }

    /** Field 9. */
    public int j() {
        return thirdInt;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        ll.a(this, parcel);
    }
}
