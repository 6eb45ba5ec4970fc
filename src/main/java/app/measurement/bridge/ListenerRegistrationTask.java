/*
 * Asks the service for a single user property by name; the reply arrives later in the given
 * BundleFuture instead of through execute.
 */
package app.measurement.bridge;

import android.os.RemoteException;

import com.google.android.gms.common.internal.Preconditions;

public final class ListenerRegistrationTask extends ServiceTask {

    public final MeasurementContext measurementContext;
    public final String name;
    public final BundleFuture future;

    public ListenerRegistrationTask(MeasurementContext context, String name, BundleFuture future) {
        super(context, true);
        this.measurementContext = context;
        this.name = name;
        this.future = future;
    }

    @Override
    public final void execute() throws RemoteException {
        ServiceInterface service = this.measurementContext.service;
        Preconditions.checkNotNull(service);
        service.getUserPropertyByName(this.name, this.future);
    }

    @Override
    public final void onFailure() {
        // Completing with null on a disconnect or an exception releases any thread blocked in
        // awaitResult, so it does not have to wait for its timeout.
        this.future.setResult(null);
    }
}
