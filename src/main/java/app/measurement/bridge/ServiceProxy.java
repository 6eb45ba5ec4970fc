/*
 * Client-side proxy that turns each ServiceInterface call into a blocking binder transaction.
 * Every method takes a parcel from obtainRequestParcel, which already holds the interface token,
 * appends its arguments in a fixed order and passes it to transact with a call-specific code.
 * transact sends the parcel, rethrows any exception the remote side reported, and recycles both
 * parcels. The order of writes and the code for each method must match what the service reads, so
 * reordering the writes breaks the call.
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

public final class ServiceProxy implements ServiceInterface, IInterface {

    /**
     * The service's binder; asBinder returns it instead of this proxy.
     */
    public final IBinder remote;

    public ServiceProxy(IBinder remote) {
        this.remote = remote;
    }

    /**
     * Takes ownership of the request parcel: it is recycled here even when the transaction throws,
     * so callers must not touch it afterward. Flags of 0 make the call block until the reply
     * arrives, and readException turns an error the remote side wrote into the reply into an
     * exception here.
     */
    public final void transact(Parcel parcel, int code) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(code, parcel, reply, 0);
            reply.readException();
        } finally {
            parcel.recycle();
            reply.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final void beginSession(String name, long timestamp) throws RemoteException {
        // Writes the name and then the timestamp under code 23.
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        parcel.writeLong(timestamp);
        transact(parcel, 23);
    }

    @Override
    public final void clearConditionalUserProperty(ObjectWrapper objectWrapper, String name, String origin, long timestamp) throws RemoteException {
        // Writes the wrapper first, then name, origin and timestamp, under code 15.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper);
        parcel.writeString(name);
        parcel.writeString(origin);
        parcel.writeLong(timestamp);
        transact(parcel, 15);
    }

    @Override
    public final void endSession(String name, long timestamp) throws RemoteException {
        // Same layout as beginSession; only the code, 24, differs.
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        parcel.writeLong(timestamp);
        transact(parcel, 24);
    }

    @Override
    public final void getAppInstanceId(BundleFuture bundleFuture) throws RemoteException {
        // Only the receiver is sent, under code 21; the value comes back later through the
        // BundleFuture, not in this transaction's reply.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBundleFuture(parcel, bundleFuture);
        transact(parcel, 21);
    }

    @Override
    public final void getCachedAppInstanceId(BundleFuture bundleFuture) throws RemoteException {
        // Same single-receiver layout as getAppInstanceId, under code 16.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBundleFuture(parcel, bundleFuture);
        transact(parcel, 16);
    }

    @Override
    public final void getConditionalUserProperties(String origin, String name, BundleFuture bundleFuture) throws RemoteException {
        // Origin goes before name, as in the parameter list, and the receiver follows, under code
        // 10.
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(origin);
        parcel.writeString(name);
        ParcelHelper.writeBundleFuture(parcel, bundleFuture);
        transact(parcel, 10);
    }

    @Override
    public final void getCurrentScreenClass(BundleFuture bundleFuture) throws RemoteException {
        // Single-receiver layout under code 19.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBundleFuture(parcel, bundleFuture);
        transact(parcel, 19);
    }

    @Override
    public final void getCurrentScreenName(BundleFuture bundleFuture) throws RemoteException {
        // Single-receiver layout under code 17.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBundleFuture(parcel, bundleFuture);
        transact(parcel, 17);
    }

    @Override
    public final void getGmpAppId(BundleFuture bundleFuture) throws RemoteException {
        // Single-receiver layout under code 22.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBundleFuture(parcel, bundleFuture);
        transact(parcel, 22);
    }

    @Override
    public final void getMaxUserProperties(ObjectWrapper objectWrapper, long timestamp) throws RemoteException {
        // Wrapper then timestamp under code 26; getTestFlag uses the same layout with code 28.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper);
        parcel.writeLong(timestamp);
        transact(parcel, 26);
    }

    @Override
    public final void getSessionIdentifier(ObjectWrapper objectWrapper, BundleFuture bundleFuture, long timestamp) throws RemoteException {
        // Writes the wrapper, then the receiver, then the timestamp, under code 31.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper);
        ParcelHelper.writeBundleFuture(parcel, bundleFuture);
        parcel.writeLong(timestamp);
        transact(parcel, 31);
    }

    @Override
    public final void getTestFlag(ObjectWrapper objectWrapper, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper);
        parcel.writeLong(timestamp);
        transact(parcel, 28);
    }

    @Override
    public final void getUserProperties(String name, String origin, boolean includeInternal, BundleFuture bundleFuture) throws RemoteException {
        // The boolean travels as int 1 or 0 between origin and the receiver, under code 5.
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        parcel.writeString(origin);
        parcel.writeInt(includeInternal ? 1 : 0);
        ParcelHelper.writeBundleFuture(parcel, bundleFuture);
        transact(parcel, 5);
    }

    @Override
    public final void getUserPropertyByName(String name, BundleFuture bundleFuture) throws RemoteException {
        // Name then receiver under code 6; ListenerRegistrationTask calls this.
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(name);
        ParcelHelper.writeBundleFuture(parcel, bundleFuture);
        transact(parcel, 6);
    }

    @Override
    public final void initialize(ObjectWrapper objectWrapper, EventParams eventParams, long timestamp) throws RemoteException {
        // The EventParams go through ParcelHelper between the wrapper and the timestamp, under
        // code 1.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper);
        ParcelHelper.writeEventParams(parcel, eventParams);
        parcel.writeLong(timestamp);
        transact(parcel, 1);
    }

    @Override
    public final void logEvent(String origin, String name, Bundle params, boolean isPublic, boolean isInternal, long timestamp) throws RemoteException {
        // Both booleans are written as ints, 1 for true, after the bundle and before the
        // timestamp, under code 2.
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(origin);
        parcel.writeString(name);
        ParcelHelper.writeBundle(parcel, params);
        parcel.writeInt(isPublic ? 1 : 0);
        parcel.writeInt(isInternal ? 1 : 0);
        parcel.writeLong(timestamp);
        transact(parcel, 2);
    }

    @Override
    public final void onActivityCreated(ObjectWrapper objectWrapper, Bundle bundle, long timestamp) throws RemoteException {
        // Wrapper, bundle and then timestamp under code 27. The paused, started and stopped calls
        // below share a wrapper-then-timestamp layout under codes 29, 25 and 30.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper);
        ParcelHelper.writeBundle(parcel, bundle);
        parcel.writeLong(timestamp);
        transact(parcel, 27);
    }

    @Override
    public final void onActivityPaused(ObjectWrapper objectWrapper, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper);
        parcel.writeLong(timestamp);
        transact(parcel, 29);
    }

    @Override
    public final void onActivityStarted(ObjectWrapper objectWrapper, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper);
        parcel.writeLong(timestamp);
        transact(parcel, 25);
    }

    @Override
    public final void onActivityStopped(ObjectWrapper objectWrapper, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper);
        parcel.writeLong(timestamp);
        transact(parcel, 30);
    }

    @Override
    public final void performAction(Bundle bundle, BundleFuture bundleFuture, long timestamp) throws RemoteException {
        // Writes the bundle, the receiver and then the timestamp, under code 32.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBundle(parcel, bundle);
        ParcelHelper.writeBundleFuture(parcel, bundleFuture);
        parcel.writeLong(timestamp);
        transact(parcel, 32);
    }

    @Override
    public final void registerEventListeners(String name, ObjectWrapper objectWrapper1, ObjectWrapper objectWrapper2, ObjectWrapper objectWrapper3) throws RemoteException {
        // An int 5 is written before the name, and the three wrappers follow in argument order,
        // under code 33.
        Parcel parcel = obtainRequestParcel();
        parcel.writeInt(5);
        parcel.writeString(name);
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper1);
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper2);
        ParcelHelper.writeObjectWrapper(parcel, objectWrapper3);
        transact(parcel, 33);
    }

    @Override
    public final void setConsent(Bundle bundle, long timestamp) throws RemoteException {
        // Bundle then timestamp under code 44; setConsentDefaults uses the same layout with code
        // 8.
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBundle(parcel, bundle);
        parcel.writeLong(timestamp);
        transact(parcel, 44);
    }

    @Override
    public final void setConsentDefaults(Bundle bundle, long timestamp) throws RemoteException {
        Parcel parcel = obtainRequestParcel();
        ParcelHelper.writeBundle(parcel, bundle);
        parcel.writeLong(timestamp);
        transact(parcel, 8);
    }

    @Override
    public final void setDefaultEventParameters(Bundle bundle, String origin, String name) throws RemoteException {
        // Unlike the parameter list, origin and name go on the wire before the bundle, under code
        // 9.
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(origin);
        parcel.writeString(name);
        ParcelHelper.writeBundle(parcel, bundle);
        transact(parcel, 9);
    }

    @Override
    public final void setUserProperty(String origin, String name, ObjectWrapper value, boolean setTimestamp, long timestamp) throws RemoteException {
        // setTimestamp becomes int 1 or 0 between the wrapper and the timestamp, under code 4.
        Parcel parcel = obtainRequestParcel();
        parcel.writeString(origin);
        parcel.writeString(name);
        ParcelHelper.writeObjectWrapper(parcel, value);
        parcel.writeInt(setTimestamp ? 1 : 0);
        parcel.writeLong(timestamp);
        transact(parcel, 4);
    }

    /**
     * The receiving side checks this token with enforceInterface, so every request must start with
     * it. That is why each method gets its parcel here and does not call Parcel.obtain directly.
     */
    public final Parcel obtainRequestParcel() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInterfaceToken("com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService");
        return parcel;
    }
}
