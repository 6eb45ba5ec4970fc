package com.evmeria.speedmeter.handler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evmeria.speedmeter.service.NetworkSpeedService;

import k1.a_2;

public class ServiceStarter extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        Intent serviceIntent = new Intent(context, NetworkSpeedService.class);


        a_2.d_2.b(context, serviceIntent);
    }
}
