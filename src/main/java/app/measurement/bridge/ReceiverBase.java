package app.measurement.bridge;

/**
 * Base of the receivers that the service answers through: a BundleReceiverStub.
 */
public abstract class ReceiverBase extends BundleReceiverStub {
}
