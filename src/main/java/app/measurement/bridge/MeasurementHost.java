/*
 * Gives the activity tasks the MeasurementContext whose service and clock they use.
 */
package app.measurement.bridge;

/**
 * The host that the activity tasks report for.
 */
public class MeasurementHost {
    public final MeasurementContext context;

    public MeasurementHost(MeasurementContext context) {
        this.context = context;
    }
}
