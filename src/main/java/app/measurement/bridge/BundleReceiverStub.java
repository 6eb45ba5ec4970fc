/*
 * Binder endpoint through which another process hands a Bundle back to this app. Transaction code
 * 1 carries the bundle and delivers it to the BundleFuture that this stub is; codes above the user
 * range go to Binder's default handling.
 */
package app.measurement.bridge;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public class BundleReceiverStub extends Binder implements IInterface {

    public BundleReceiverStub() {
        attachInterface(this, "com.google.android.gms.measurement.api.internal.IBundleReceiver");
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
            return false;
        } else {
            data.enforceInterface(getInterfaceDescriptor());
            // Delivery needs this instance to be a BundleFuture, because that subclass's setResult
            // receives the bundle.
            ReceiverBase receiver = (ReceiverBase) this;
            if (code == 1) {
                Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                Bundle bundle;
                // A leading int of 0 marks a null bundle; any other value means a parceled Bundle
                // follows.
                bundle = data.readInt() == 0 ? null : creator.createFromParcel(data);
                // Leftover bytes mean the sender wrote more than this reader expects, so the call
                // is rejected before any result is set.
                int dataAvail = data.dataAvail();
                if (dataAvail > 0) {
                    StringBuilder sb = new StringBuilder(56);
                    sb.append("Parcel data not fully consumed, unread size: ");
                    sb.append(dataAvail);
                    throw new BadParcelableException(sb.toString());
                }
                ((BundleFuture) receiver).setResult(bundle);
                reply.writeNoException();
                return true;
            }
            // No other code in the user range is handled, so each reports false.
            return false;
        }
    }
}
