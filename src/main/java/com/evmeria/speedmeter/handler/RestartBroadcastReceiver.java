package com.evmeria.speedmeter.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.evmeria.speedmeter.service.NetworkSpeedService;

import k1.a_2;

public class RestartBroadcastReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i(RestartBroadcastReceiver.class.getSimpleName(), "Service Stopped, but this is a never ending service.");
        Intent serviceIntent = new Intent(context, NetworkSpeedService.class);
        a_2.d_2.b(context, serviceIntent);
    }
}
