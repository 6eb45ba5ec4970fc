/*
 * Parcelable with no contents: writeToParcel writes nothing, so ParcelHelper's presence int 1 is
 * all the parcel carries for it.
 */
package app.measurement.bridge;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The parameters that initialize sends to the service.
 */
public class EventParams implements Parcelable {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
