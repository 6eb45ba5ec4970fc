/*
 * Base for service-side implementations; it joins the bundle-receiving binder to the service
 * calls, and DEFAULT_FLAGS is 0.
 */
package app.measurement.bridge;

public abstract class ServiceStub extends BundleReceiverStub implements ServiceInterface {
    public static final int DEFAULT_FLAGS;

    static {
        DEFAULT_FLAGS = 0;
    }
}
