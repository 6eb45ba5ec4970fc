/*
 * Static writers used when marshalling service-call arguments into a Parcel. Binder-backed
 * arguments, an ObjectWrapper or a BundleFuture, go as a strong binder, or as null when the
 * argument is null. Bundle and EventParams share the presence-int layout in writeParcelable. The
 * order of writes must match what the receiving side reads.
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Writes the argument types of the service calls. A Bundle or Parcelable goes as int 0 for null,
 * else int 1 and its contents, the layout BundleReceiverStub reads back.
 */
public final class ParcelHelper {
    public static void writeObjectWrapper(Parcel parcel, ObjectWrapper wrapper) {
        parcel.writeStrongBinder(wrapper == null ? null : wrapper.asBinder());
    }

    public static void writeBundleFuture(Parcel parcel, BundleFuture future) {
        parcel.writeStrongBinder(future == null ? null : future.asBinder());
    }

    public static void writeBundle(Parcel parcel, Bundle bundle) {
        writeParcelable(parcel, bundle);
    }

    public static void writeEventParams(Parcel parcel, EventParams params) {
        writeParcelable(parcel, params);
    }

    private static void writeParcelable(Parcel parcel, Parcelable value) {
        if (value == null) {
            parcel.writeInt(0);
        } else {
            parcel.writeInt(1);
            // Flags 0 asks for no special write mode; the value writes its own contents right
            // after the 1.
            value.writeToParcel(parcel, 0);
        }
    }
}
