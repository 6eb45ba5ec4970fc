/*
 * Base for queued service calls. Construction stamps both wall-clock and elapsed-realtime times,
 * and run either executes the call or, on a disconnect or an exception, reports the problem and
 * calls onFailure.
 */
package app.measurement.bridge;

import android.os.RemoteException;
import android.os.SystemClock;

public abstract class ServiceTask implements Runnable {
    public final long elapsedRealtime;
    public final long timeMillis;
    public final MeasurementContext host;
    public final boolean reportErrors;

    public abstract void execute() throws RemoteException;

    public ServiceTask(MeasurementContext host, boolean reportErrors) {
        this.host = host;
        // Calling getClass on the clock only forces a NullPointerException when the context has no
        // clock; the times themselves come from System and SystemClock.
        host.clock.getClass();
        this.timeMillis = System.currentTimeMillis();
        host.clock.getClass();
        this.elapsedRealtime = SystemClock.elapsedRealtime();
        this.reportErrors = reportErrors;
    }

    public void onFailure() {
    }

    @Override
    public final void run() {
        // A disconnected host skips execute entirely, but onFailure still runs so that waiters are
        // released.
        if (host.disconnected) {
            onFailure();
            return;
        }
        try {
            execute();
        } catch (Exception e) {
            // Passes the constructor's reportErrors flag to handleError.
            host.handleError(e, false, reportErrors);
            onFailure();
        }
    }
}
