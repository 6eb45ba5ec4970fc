/*
 * Reports that an activity started. The task wraps the activity in an ObjectWrapper and calls the
 * service's onActivityStarted with the elapsed-realtime stamp that ServiceTask took at
 * construction, so the time is when the event was queued, not when run executes.
 */
package app.measurement.bridge;

import android.app.Activity;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class ActivityStartedTask extends ServiceTask {

    public final MeasurementHost measurementHost;
    public final Activity activity;

    public ActivityStartedTask(MeasurementHost host, Activity activity) {
        super(host.context, true);
        this.measurementHost = host;
        this.activity = activity;
    }

    @Override
    public final void execute() throws RemoteException {
        ServiceInterface service = measurementHost.context.service;
        Preconditions.checkNotNull(service);
        service.onActivityStarted(
                (ObjectWrapper) ObjectWrapper.wrap(activity),
                elapsedRealtime);
    }
}
