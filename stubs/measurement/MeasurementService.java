package measurement;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the remote measurement service, which is no host here. It reads the transactions
 * that app.measurement.bridge.ServiceProxy writes for logEvent, setUserProperty,
 * getUserPropertyByName and onActivityCreated/Started/Stopped, keeps what it receives, and answers
 * a BundleFuture by calling its binder with code 1 and a Bundle holding the value under "r".
 */
public class MeasurementService extends Binder {
    public static final String DESCRIPTOR = "com.google.android.gms.measurement.api.internal.IAppMeasurementDynamiteService";

    /**
     * Received events, user properties and activity calls stay only in these in-memory lists and
     * map, which nothing here clears, whereas the real measurement service stores them and sends
     * them on for analytics.
     */
    public final List<Event> events = new ArrayList<>();
    public final Map<String, Object> userProperties = new HashMap<>();
    public final List<ActivityCall> activityCalls = new ArrayList<>();

    public static final class Event {
        public final String origin, name;
        public final Bundle params;
        public final boolean isPublic, isInternal;
        public final long timestamp;

        Event(String origin, String name, Bundle params, boolean isPublic, boolean isInternal, long timestamp) {
            this.origin = origin;
            this.name = name;
            this.params = params;
            this.isPublic = isPublic;
            this.isInternal = isInternal;
            this.timestamp = timestamp;
        }
    }

    public static final class ActivityCall {
        public final String call;
        public final Object activity;
        public final Bundle bundle;
        public final long timestamp;

        ActivityCall(String call, Object activity, Bundle bundle, long timestamp) {
            this.call = call;
            this.activity = activity;
            this.bundle = bundle;
            this.timestamp = timestamp;
        }
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code > LAST_CALL_TRANSACTION) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        switch (code) {
            case 2:
                events.add(new Event(data.readString(), data.readString(), readBundle(data),
                        data.readInt() != 0, data.readInt() != 0, data.readLong()));
                break;
            case 4:
                data.readString(); // origin
                userProperties.put(data.readString(), unwrap(data));
                break;
            case 6:
                answer(data.readString(), data.readStrongBinder());
                break;
            case 25:
                activityCalls.add(new ActivityCall("started", unwrap(data), null, data.readLong()));
                break;
            case 27:
                activityCalls.add(new ActivityCall("created", unwrap(data), readBundle(data), data.readLong()));
                break;
            case 30:
                activityCalls.add(new ActivityCall("stopped", unwrap(data), null, data.readLong()));
                break;
            // Only these six transaction codes are read and any other returns false, whereas the
            // real service interface also serves many further calls, such as setting the user ID
            // or consent.
            default:
                return false;
        }
        reply.writeNoException();
        return true;
    }

    private static Bundle readBundle(Parcel data) {
        return data.readInt() == 0 ? null : Bundle.CREATOR.createFromParcel(data);
    }

    private static Object unwrap(Parcel data) {
        IBinder binder = data.readStrongBinder();
        return binder == null ? null : ObjectWrapper.unwrap(IObjectWrapper.Stub.asInterface(binder));
    }

    private void answer(String name, IBinder receiver) throws RemoteException {
        Object value = userProperties.get(name);
        Bundle result = new Bundle();
        if (value instanceof Long) {
            result.putLong("r", (Long) value);
        } else if (value instanceof Double) {
            result.putDouble("r", (Double) value);
        } else {
            result.putString("r", value == null ? null : value.toString());
        }
        Parcel request = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            request.writeInterfaceToken("com.google.android.gms.measurement.api.internal.IBundleReceiver");
            request.writeInt(1);
            result.writeToParcel(request, 0);
            receiver.transact(1, request, reply, 0);
            reply.readException();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }
}
