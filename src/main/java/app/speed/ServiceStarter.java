/*
 * Activity that, in onCreate, starts NetworkSpeedService as a foreground service unless that
 * service already appears among the running services.
 */
package app.speed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evmeria.speedmeter.service.NetworkSpeedService;

import java.util.List;

public class ServiceStarter extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent serviceIntent = new Intent(this, NetworkSpeedService.class);

        // Any exception from the lookup or from the start ends onCreate quietly, with no service
        // started.
        try {
            final ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            boolean serviceRunning = false;
            if (manager != null) {
                // Since API 26 this call returns only the caller's own services, which is enough
                // here because the check looks for this app's service by class name.
                List<ActivityManager.RunningServiceInfo> runningServices = manager.getRunningServices(Integer.MAX_VALUE);
                if (runningServices != null) for (ActivityManager.RunningServiceInfo service : runningServices)
                    if (NetworkSpeedService.class.getName().equals(service.service.getClassName())) {
                        serviceRunning = true;
                        break;
                    }
            }
            if (serviceRunning)
                return;

            // Needs API 26, and the platform expects the started service to call startForeground
            // shortly after.
            startForegroundService(serviceIntent);

        } catch (Exception e) {
        }
    }
}
