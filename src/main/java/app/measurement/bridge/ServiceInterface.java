/*
 * Declares the measurement service operations that the tasks call. Arguments are plain values,
 * Bundles or ObjectWrappers, and calls that return data take a BundleFuture that the remote side
 * fills later instead of returning a value.
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.gms.dynamic.ObjectWrapper;

/**
 * Calls of the remote measurement service; {@link ServiceProxy} marshals them over a binder.
 */
public interface ServiceInterface extends IInterface {
    /**
     * LogEventTask passes wall-clock milliseconds here, while the activity callbacks below receive
     * elapsed realtime.
     */
    void logEvent(String origin, String name, Bundle params,
                  boolean isPublic, boolean isInternal, long timestamp) throws RemoteException;

    /**
     * SetUserPropertyTask passes its overwrite field as setTimestamp, together with its wall-clock
     * time.
     */
    void setUserProperty(String origin, String name, ObjectWrapper value,
                         boolean setTimestamp, long timestamp) throws RemoteException;

    /**
     * The result comes asynchronously through bundleFuture; the call itself returns once the
     * transaction completes.
     */
    void getUserProperties(String name,
                           String origin,
                           boolean includeInternal,
                           BundleFuture bundleFuture) throws RemoteException;

    void initialize(ObjectWrapper objectWrapper,
                    EventParams eventParams,
                    long timestamp) throws RemoteException;

    void beginSession(String name, long timestamp) throws RemoteException;

    void endSession(String name, long timestamp) throws RemoteException;

    void getAppInstanceId(BundleFuture bundleFuture) throws RemoteException;

    void getCachedAppInstanceId(BundleFuture bundleFuture) throws RemoteException;

    void getConditionalUserProperties(String origin, String name,
                                      BundleFuture bundleFuture) throws RemoteException;

    void getUserPropertyByName(String name, BundleFuture bundleFuture) throws RemoteException;

    void getGmpAppId(BundleFuture bundleFuture) throws RemoteException;

    void performAction(Bundle bundle, BundleFuture bundleFuture, long timestamp) throws RemoteException;

    /**
     * The three wrapped objects are sent after the name in this argument order.
     */
    void registerEventListeners(String name,
                                ObjectWrapper objectWrapper1,
                                ObjectWrapper objectWrapper2,
                                ObjectWrapper objectWrapper3) throws RemoteException;

    /**
     * The bundle may be null; ScreenEventTask passes null when it has no parameters.
     */
    void onActivityCreated(ObjectWrapper objectWrapper, Bundle bundle, long timestamp) throws RemoteException;

    void onActivityStarted(ObjectWrapper objectWrapper, long timestamp) throws RemoteException;

    void onActivityPaused(ObjectWrapper objectWrapper, long timestamp) throws RemoteException;

    void onActivityStopped(ObjectWrapper objectWrapper, long timestamp) throws RemoteException;

    void clearConditionalUserProperty(ObjectWrapper objectWrapper, String name, String origin, long timestamp) throws RemoteException;

    void getMaxUserProperties(ObjectWrapper objectWrapper, long timestamp) throws RemoteException;

    void getCurrentScreenName(BundleFuture bundleFuture) throws RemoteException;

    void getCurrentScreenClass(BundleFuture bundleFuture) throws RemoteException;

    void getTestFlag(ObjectWrapper objectWrapper, long timestamp) throws RemoteException;

    void getSessionIdentifier(ObjectWrapper objectWrapper,
                              BundleFuture bundleFuture,
                              long timestamp) throws RemoteException;

    /**
     * The wire order in ServiceProxy differs from this parameter order: origin and name are
     * written before the bundle.
     */
    void setDefaultEventParameters(Bundle bundle, String origin, String name) throws RemoteException;

    void setConsentDefaults(Bundle bundle, long timestamp) throws RemoteException;

    void setConsent(Bundle bundle, long timestamp) throws RemoteException;
}
