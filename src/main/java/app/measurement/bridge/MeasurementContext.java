/*
 * Holds the state that service tasks read: the ServiceInterface they call, the shared default
 * clock and a disconnected flag. A failed call ends in handleError, which logs the exception under
 * tag AM only when report is true.
 */
package app.measurement.bridge;

import android.util.Log;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;

/**
 * What the service tasks run against: the service they call, the clock, and whether the service
 * is disconnected.
 */
public class MeasurementContext {
    public final ServiceInterface service;
    public final Clock clock = DefaultClock.getInstance();
    /**
     * Volatile, so a flag set on one thread is seen by tasks running on another. The bridge test
     * shows ListenerRegistrationTask completing with null, without calling the service, while this
     * is true.
     */
    public volatile boolean disconnected;

    public MeasurementContext(ServiceInterface service) {
        this.service = service;
    }

    /**
     * Called when a task's service call fails; the failure is logged when report is true.
     */
    public void handleError(Exception e, boolean fatal, boolean report) {
        if (report) {
            Log.e("AM", "Failed to call the measurement service", e);
        }
    }
}
