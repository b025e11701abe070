/*
 * Static helpers that write and read values in the encodings the proxies and the remote side agree
 * on. The parcel carries no field tags. A reader must therefore take values in the same order, and
 * with the matching helper, as the writer used.
 */
package maps.delegates.impl;

import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Encodings the proxies share with the remote side: a boolean is an int (0 or 1), a parcelable is
 * a presence int followed by its fields, an interface is its binder.
 */
public final class ParcelHelper {
    private ParcelHelper() {
    }

    public static boolean readBoolean(Parcel parcel) {
        return parcel.readInt() != 0;
    }

    public static void writeBoolean(Parcel parcel, boolean value) {
        parcel.writeInt(value ? 1 : 0);
    }

    // Null is written as 0 and read back as null.
    public static <T extends Parcelable> T readParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
        // Reads the presence int written by writeParcelable. Any nonzero value counts as present,
        // and creator then reads the fields that follow.
        if (parcel.readInt() == 0) {
            return null;
        }
        return creator.createFromParcel(parcel);
    }

    public static void writeParcelable(Parcel parcel, Parcelable parcelable) {
        if (parcelable == null) {
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(1);
        // Flags 0 writes the object as a plain value, not as a return value.
        parcelable.writeToParcel(parcel, 0);
    }

    public static void writeStrongInterface(Parcel parcel, IInterface iInterface) {
        // A null interface is written as a null binder.
        parcel.writeStrongBinder(iInterface == null ? null : iInterface.asBinder());
    }
}
