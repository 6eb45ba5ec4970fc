/*
 * Holds a single result: a service call is given this receiver, the remote side delivers a Bundle
 * through setResult, and a caller blocks in awaitResult until the Bundle arrives or the timeout
 * passes. The result reference is also the monitor for wait and notify.
 */
package app.measurement.bridge;

import android.os.Bundle;
import android.util.Log;

import java.util.concurrent.atomic.AtomicReference;

public final class BundleFuture extends ReceiverBase {

    public final AtomicReference result = new AtomicReference();

    /**
     * Lets awaitResult skip waiting when setResult ran first; it is read and written only while
     * holding the monitor of result.
     */
    public boolean ready;

    public BundleFuture() {
    }

    /**
     * Reads key "r". It returns null when the bundle or the value is absent, and it logs and then
     * rethrows when the value is not of the requested class.
     */
    public static final Object castValue(Bundle bundle, Class clazz) {
        if (bundle != null) {
            Object obj = bundle.get("r");
            if (obj != null) {
                try {
                    return clazz.cast(obj);
                } catch (ClassCastException e) {
                    Log.w("AM", String.format("Unexpected object type. Expected, Received: %s, %s", clazz.getCanonicalName(), obj.getClass().getCanonicalName()), e);
                    throw e;
                }
            }
        }
        return null;
    }

    /**
     * Waits at most once and returns at once if the result is already in. On timeout it returns
     * whatever is stored, which is null if nothing arrived, and an interrupt also yields null.
     */
    public final Bundle awaitResult(long timeoutMillis) {
        synchronized (result) {
            if (!ready) {
                try {
                    result.wait(timeoutMillis);
                } catch (InterruptedException e) {
                    return null;
                }
            }
            return (Bundle) result.get();
        }
    }

    public final String awaitString(long timeoutMillis) {
        return (String) castValue(awaitResult(timeoutMillis), String.class);
    }

    /**
     * Notify sits in finally so that a waiter is woken even if storing fails; only one waiting
     * thread is woken.
     */
    public final void setResult(Bundle bundle) {
        synchronized (result) {
            try {
                result.set(bundle);
                ready = true;
            } finally {
                result.notify();
            }
        }
    }
}
