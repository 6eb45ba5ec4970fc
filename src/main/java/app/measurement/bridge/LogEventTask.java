/*
 * Logs one named event, with its origin and parameter bundle, through the service. The time is
 * chosen when execute runs, but from values fixed at construction.
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

public final class LogEventTask extends ServiceTask {

    public final MeasurementContext measurementContext;
    public final Long timestamp;
    public final String origin;
    public final String eventName;
    public final Bundle params;
    public final boolean isPublicEvent;
    public final boolean isInternal;

    public LogEventTask(
            MeasurementContext host,
            String origin,
            String eventName,
            Bundle params) {
        super(host, true);
        this.measurementContext = host;
        // This constructor never sets an explicit timestamp, so execute always falls back to the
        // wall-clock time captured at construction.
        timestamp = null;
        this.origin = origin;
        this.eventName = eventName;
        this.params = params;
        // Both flags are true for every event built through this constructor and are sent as the
        // isPublic and isInternal arguments.
        isPublicEvent = true;
        isInternal = true;
    }

    @Override
    public final void execute() throws RemoteException {
        long time;
        Long explicitTimestamp = timestamp;
        if (explicitTimestamp == null) {
            time = timeMillis;
        } else {
            time = explicitTimestamp.longValue();
        }
        ServiceInterface service = measurementContext.service;
        Preconditions.checkNotNull(service);
        service.logEvent(origin, eventName, params, isPublicEvent, isInternal, time);
    }
}
