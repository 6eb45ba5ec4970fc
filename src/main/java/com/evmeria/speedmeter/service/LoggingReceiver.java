/*
 * Writes one info log line for each broadcast it gets; NetworkSpeedService registers it locally
 * for the "ACTION3" action.
 */
package com.evmeria.speedmeter.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public final class LoggingReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.i("Speed Meter", "BroadcastReceiver");
    }
}
