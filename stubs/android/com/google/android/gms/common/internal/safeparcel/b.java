// Stand-in for Google Play services' safe-parcel parse error (obfuscated name b): thrown when a parcel does not read back.
package com.google.android.gms.common.internal.safeparcel;

import android.os.Parcel;

public class b extends RuntimeException {
    public b(String message, Parcel parcel) {
        super(message + " Parcel: pos=" + parcel.dataPosition() + " size=" + parcel.dataSize());
    }
}
