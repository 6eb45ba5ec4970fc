/*
 * Reports an activity creation to the service, with a filtered copy of a parameter bundle and the
 * elapsed-realtime stamp from construction.
 */
package app.measurement.bridge;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ScreenEventTask extends ServiceTask {

    public final MeasurementHost measurementHost;
    public final Activity activity;
    public final Bundle params;

    public ScreenEventTask(
            MeasurementHost host,
            Bundle bundle,
            Activity activity) {
        super(host.context, true);
        this.measurementHost = host;
        this.params = bundle;
        this.activity = activity;
    }

    @Override
    public final void execute() throws RemoteException {
        Bundle screenParams = null;
        // Only the screen_service entry is forwarded, and only when it is itself a Bundle; every
        // other key is dropped. A null input stays null, while a non-null input without that key
        // becomes an empty bundle. For example, a bundle whose screen_service value is a String
        // yields an empty copy.
        if (params != null) {
            Bundle copy = new Bundle();
            if (params.containsKey("com.google.app_measurement.screen_service")) {
                Object obj = params.get("com.google.app_measurement.screen_service");
                if (obj instanceof Bundle) {
                    copy.putBundle("com.google.app_measurement.screen_service", (Bundle) obj);
                }
            }
            screenParams = copy;
        }
        ServiceInterface service = measurementHost.context.service;
        Preconditions.checkNotNull(service);
        service.onActivityCreated(
                (ObjectWrapper) ObjectWrapper.wrap(this.activity),
                screenParams,
                elapsedRealtime
        );
    }
}
