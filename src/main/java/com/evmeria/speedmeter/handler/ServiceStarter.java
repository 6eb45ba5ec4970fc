/*
 * Starts NetworkSpeedService as a foreground service on any broadcast it receives, whatever the
 * intent's action, without logging anything first.
 */
package com.evmeria.speedmeter.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmeria.speedmeter.service.NetworkSpeedService;

import androidx.core.content.ContextCompat;

public class ServiceStarter extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, NetworkSpeedService.class);


        ContextCompat.startForegroundService(context, serviceIntent);
    }
}
