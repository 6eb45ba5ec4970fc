/*
 * Robolectric tests that run measurement bridge tasks synchronously and then inspect what the
 * service recorded. The tasks run against an in-process MeasurementService or against a Binder
 * that always fails. The tests cover event logging and a user property read back through a
 * BundleFuture, and the disconnected shortcut. They also cover error handling on a dead binder,
 * and the activity lifecycle calls with their timestamps and filtered parameters.
 */
package app.measurement.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Binder;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Parcel;
import android.os.RemoteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import measurement.MeasurementService;

@RunWith(RobolectricTestRunner.class)
public class MeasurementBridgeTest {

    @Test
    public void readmeExampleLogsAnEventAndReadsAPropertyBack() {
        MeasurementService service = new MeasurementService();
        // ServiceProxy wraps the service object here and a raw Binder in the failure test, so
        // every task call goes through it.
        MeasurementContext context = new MeasurementContext(new ServiceProxy(service));
        Bundle params = new Bundle();
        params.putString("screen", "home");
        // Each task's run performs its call on the test thread, so its result is visible
        // immediately afterwards.
        new LogEventTask(context, "app", "screen_view", params).run();
        new SetUserPropertyTask(context, "plan", "app", "free").run();
        BundleFuture future = new BundleFuture();
        // Registering for plan after setting it lets the future receive the value just stored.
        new ListenerRegistrationTask(context, "plan", future).run();

        assertEquals("free", future.awaitString(1000));
        MeasurementService.Event event = service.events.get(0);
        assertEquals("app", event.origin);
        assertEquals("screen_view", event.name);
        assertEquals("home", event.params.getString("screen"));
    }

    @Test
    public void disconnectedCompletesTheFutureWithNullAtOnce() {
        MeasurementService service = new MeasurementService();
        MeasurementContext context = new MeasurementContext(new ServiceProxy(service));
        context.disconnected = true;
        BundleFuture future = new BundleFuture();
        new ListenerRegistrationTask(context, "plan", future).run();
        // A zero wait is enough because run has already completed the future.
        assertNull(future.awaitResult(0));
        assertFalse(service.userProperties.containsKey("plan"));
    }

    @Test
    public void failingBinderCallIsHandledAndCompletesWithNull() {
        // Every transaction on this Binder throws DeadObjectException, which is a RemoteException.
        Binder failing = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                throw new DeadObjectException();
            }
        };
        BundleFuture future = new BundleFuture();
        new ListenerRegistrationTask(new MeasurementContext(new ServiceProxy(failing)), "plan", future).run();
        assertNull(future.awaitResult(0));
        // The logged throwable is the DeadObjectException itself, so the failure reaches
        // handleError unwrapped and with report set.
        assertEquals(DeadObjectException.class, ShadowLog.getLogsForTag("AM").get(0).throwable.getClass());
    }

    @Test
    public void activityTasksDeliverTheActivityAndElapsedRealtime() {
        MeasurementService service = new MeasurementService();
        MeasurementHost host = new MeasurementHost(new MeasurementContext(new ServiceProxy(service)));
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        Bundle params = new Bundle();
        // Only the screen service bundle should reach the created call; the other key is dropped,
        // as the size check at the end confirms.
        params.putBundle("com.google.app_measurement.screen_service", new Bundle());
        params.putString("other", "dropped");
        // Order matters: index i pairs with calls[i] and with the i-th call the service recorded.
        ServiceTask[] tasks = {new ScreenEventTask(host, params, activity), new ActivityStartedTask(host, activity), new ActivityStoppedTask(host, activity)};
        for (ServiceTask task : tasks) {
            task.run();
        }
        String[] calls = {"created", "started", "stopped"};
        for (int i = 0; i < 3; i++) {
            MeasurementService.ActivityCall call = service.activityCalls.get(i);
            assertEquals(calls[i], call.call);
            assertSame(activity, call.activity);
            // The timestamp the service receives is exactly the task's own elapsedRealtime field.
            assertEquals(tasks[i].elapsedRealtime, call.timestamp);
        }
        assertEquals(1, service.activityCalls.get(0).bundle.size());
    }
}
