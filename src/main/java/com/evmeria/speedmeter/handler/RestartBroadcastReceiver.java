/*
 * Starts NetworkSpeedService again as a foreground service on each broadcast it gets.
 * NetworkSpeedService.onDestroy sends it an explicit intent, so destroying the service leads to a
 * new start.
 */
package com.evmeria.speedmeter.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evmeria.speedmeter.service.NetworkSpeedService;

import androidx.core.content.ContextCompat;

public class RestartBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i(RestartBroadcastReceiver.class.getSimpleName(), "Service Stopped, but this is a never ending service.");
        Intent serviceIntent = new Intent(context, NetworkSpeedService.class);
        ContextCompat.startForegroundService(context, serviceIntent);
    }
}
