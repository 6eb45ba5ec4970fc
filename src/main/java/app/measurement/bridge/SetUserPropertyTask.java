/*
 * Sets one user property on the service. The value is wrapped in an ObjectWrapper so that any
 * object can cross the binder.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.dynamic.ObjectWrapper;

public final class SetUserPropertyTask extends ServiceTask {

    public final MeasurementContext measurementContext;
    public final String name;
    public final String origin;
    public final Object value;
    public final boolean overwrite;

    public SetUserPropertyTask(MeasurementContext host, String name, String origin, Object value) {
        super(host, true);
        this.measurementContext = host;
        this.name = name;
        this.origin = origin;
        this.value = value;
        // Always true here; it is sent as the setTimestamp flag of setUserProperty.
        overwrite = true;
    }

    @Override
    public final void execute() throws RemoteException {
        ServiceInterface service = measurementContext.service;
        Preconditions.checkNotNull(service);
        // Uses the wall-clock time from construction, not elapsed realtime, so the stamp records
        // when the task was created rather than when the queue ran it.
        service.setUserProperty(
                origin,
                name,
                (ObjectWrapper) ObjectWrapper.wrap(value),
                overwrite,
                timeMillis
        );
    }
}
