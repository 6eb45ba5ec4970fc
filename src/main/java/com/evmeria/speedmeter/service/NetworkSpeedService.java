/*
 * Measures network traffic once a second and shows it in an ongoing notification and, optionally,
 * in a local "speed" broadcast. onStartCommand starts a Timer whose task reads the device-wide
 * byte counters and turns the change since the previous tick into download and upload amounts. The
 * task also queries today's Wi-Fi and mobile totals. Depending on preferences, it then posts
 * notification 8665, going foreground on the first shown tick and updating it afterwards, or
 * removes it. onDestroy stops the timer and the notification and broadcasts to
 * RestartBroadcastReceiver, which starts the service again.
 */
package com.evmeria.speedmeter.service;

import static android.content.ContentValues.TAG;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.service.notification.StatusBarNotification;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evmeria.speedmeter.MainActivity;
import com.evmeria.speedmeter.R;
import com.evmeria.speedmeter.handler.RestartBroadcastReceiver;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.speed.TrafficInfoService;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import state.SpeedBroadcast;

public class NetworkSpeedService extends TrafficInfoService implements Serializable  {


    public static final int NONE=0;
    /**
     * Timer that runs the sampling task on its own thread; startTimer replaces it and onDestroy
     * cancels it.
     */
    public Timer timer;
    public TimerTask speedTask;
    // متغیر برای ذخیره مقادیر قبلی
    public long lastRxBytes = android.net.TrafficStats.getTotalRxBytes();
    /**
     * lastRxBytes and lastTxBytes hold the counters from the previous connected tick, starting
     * with the values read when the instance is constructed.
     */
    public long lastTxBytes = android.net.TrafficStats.getTotalTxBytes();
    /**
     * Last built notification and its compat manager; both are set to null when building or
     * posting fails.
     */
    public NotificationCompat.Builder notificationBuilder;
    public NotificationManagerCompat channelHelper;
    public LoggingReceiver loggingReceiver = new LoggingReceiver();

    /**
     * True once startForeground has been called for id 8665; it decides between startForeground
     * and a plain notify. hideNotification and a failed post both clear it.
     */
    public boolean isForeground;

    public NotificationManager notificationManager;


    /**
     * Binding is not supported; returning null leaves starting as the only way to use the service.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * loggingReceiver goes to the app-wide LocalBroadcastManager, which delivers only intents sent
     * through that same manager within this process; onDestroy unregisters it.
     */
    @Override
    public final void onCreate() {
        super.onCreate();
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        IntentFilter intentFilter = new IntentFilter("ACTION3");
        LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(loggingReceiver, intentFilter);

    }


    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Stops the sampling and the "ACTION3" receiver of this instance.
        if (timer != null)
            timer.cancel();
        LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(loggingReceiver);
        hideNotification();
        // Restarts the service through RestartBroadcastReceiver.
        sendBroadcast(new Intent(this, RestartBroadcastReceiver.class));
    }

    /**
     * Each start request restarts sampling through startTimer; START_STICKY asks the system to
     * recreate the service after killing it.
     */
    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        startTimer();
        return START_STICKY;
    }

    /**
     * Builds the per-second sampling task, which captures this instance as trafficInfoService, and
     * schedules it on a fresh Timer.
     */
    public final void startTimer() {

        NetworkSpeedService trafficInfoService = this;
        try {

            speedTask = new TimerTask() {
                @Override
                public final void run() {
                    // دریافت مقدار فعلی
                    long currentRxBytes = android.net.TrafficStats.getTotalRxBytes();
                    long currentTxBytes = android.net.TrafficStats.getTotalTxBytes();

                    // چک کردن وضعیت اتصال شبکه
                    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                    // This decides the whole tick: connected ticks measure and notify, while other
                    // ticks can only remove the notification.
                    boolean isConnected = activeNetwork != null && activeNetwork.isConnected();

                    if (isConnected) {
                        // محاسبه مقدار دانلود و آپلود در ثانیه
                        long newRxBytes = currentRxBytes - lastRxBytes;
                        // newRxBytes and newTxBytes cover the time since the last connected tick:
                        // with lastRxBytes at 10,000,000 and a reading of 10,250,000, newRxBytes
                        // is 250,000, the download for that roughly one-second tick.
                        long newTxBytes = currentTxBytes - lastTxBytes;





                        // ذخیره مقادیر جدید برای محاسبه بعدی
                        lastRxBytes = currentRxBytes;
                        lastTxBytes = currentTxBytes;

                        NetworkStatsManager nsm = (NetworkStatsManager) getSystemService(Context.NETWORK_STATS_SERVICE);

                        // Today's received and sent bytes per network type; each stays 0 when that
                        // type's summary is missing.
                        long wifiRx=0, wifiTx=0, mobileRx=0, mobileTx=0;
                        Date date = new Date();
                        // network type to fetch data for
                        for (int networkType : new int[]{ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE})
                        {
                            android.app.usage.NetworkStats.Bucket summary = null;

                            try
                            {
                                Calendar calendar;
                                long startTime;
                                long endTime;

                                // The window runs from 00:00:00 to 23:59:59 of the current local
                                // date, so at 14:30 both bounds fall on that same day; the
                                // milliseconds field keeps the value taken from now.
                                calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                // Set time to the start of the day
                                calendar.set(Calendar.HOUR_OF_DAY, 0);
                                calendar.set(Calendar.MINUTE, 0);
                                calendar.set(Calendar.SECOND, 0);
                                startTime = calendar.getTimeInMillis();
                                // Set time to the end of the day
                                calendar = Calendar.getInstance();
                                calendar.setTime(date);
                                calendar.set(Calendar.HOUR_OF_DAY, 23);
                                calendar.set(Calendar.MINUTE, 59);
                                calendar.set(Calendar.SECOND, 59);
                                endTime = calendar.getTimeInMillis();

                                // An exception from the query is logged below and leaves summary
                                // null.
                                summary = nsm.querySummaryForDevice(networkType, "", startTime, endTime);
                            }
                            catch (Exception e) {
                                Log.e(TAG, "getNetworkUsageForToday: ", e);
                            }

                            if(summary!= null)
                                if(networkType==ConnectivityManager.TYPE_WIFI) {
                                    wifiRx=summary.getRxBytes();
                                    wifiTx=summary.getTxBytes();
                                }
                                else if(networkType==ConnectivityManager.TYPE_MOBILE)
                                {   mobileRx=summary.getRxBytes();
                                    mobileTx=summary.getTxBytes();
                                }

                        }

                        Context context = getApplicationContext();

                        // Read from the packageName_preferences file, the name PreferenceManager
                        // uses for default shared preferences; notifications are on unless
                        // notificationSetting is false.
                        boolean showNotification = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getBoolean("notificationSetting", true);

                        if(showNotification) {
                            // Combined bytes of this tick, used for the title and for picking the
                            // small icon drawable by name.
                            double speed = newRxBytes + newTxBytes;

                            boolean hideOnLock = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getBoolean("hideOnLockSetting", true);

                            boolean showDataUsage = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getBoolean("showDataUsage", false);

                            // activeNetwork is non-null here because isConnected required it.
                            boolean isWifiConnected = activeNetwork.getType() == ConnectivityManager.TYPE_WIFI;
                            final int visibility, priority;

                                if (hideOnLock) {
                                    visibility = 2;
                                    priority = NotificationCompat.PRIORITY_HIGH;
                                } else {
                                    visibility = 4;
                                    priority = NotificationCompat.PRIORITY_DEFAULT;
                                }

                            try {
                                    String contentText = "";
                                    // With showDataUsage the text shows today's totals for the
                                    // current network type, Wi-Fi when the active network is Wi-Fi
                                    // and mobile otherwise; without it, the text shows this tick's
                                    // download and upload.
                                    if (showDataUsage) {
                                        if (isWifiConnected) {
                                            trafficInfoService.readWifiInfo();
                                            contentText = getResources().getString(R.string.download) + ": " + trafficInfoService.formatSpeed(wifiRx) + ", " + getResources().getString(R.string.upload) + ": " + trafficInfoService.formatSpeed(wifiTx);

                                        } else {
                                            // Operator
                                            TelephonyManager telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
                                            telephonyManager.getNetworkOperatorName();

                                            contentText = getResources().getString(R.string.download) + ": " + trafficInfoService.formatSpeed(mobileRx) + ", " + getResources().getString(R.string.upload) + ": " + trafficInfoService.formatSpeed(mobileTx);
                                        }
                                    } else {
                                        contentText = getResources().getString(R.string.download) + ": " + trafficInfoService.formatShortSpeed(newRxBytes) + ", " + getResources().getString(R.string.upload) + ": " + trafficInfoService.formatShortSpeed(newTxBytes);

                                    }

                                    Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
                                    // Tapping the notification opens MainActivity; a mutability
                                    // flag such as FLAG_IMMUTABLE is required for PendingIntents
                                    // on Android 12 and later.
                                    PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

                                    NotificationCompat.Builder builder = new NotificationCompat.Builder(trafficInfoService, "SpeedMeter");
                                    // getIdentifier looks up a drawable whose name
                                    // formatMobileSpeed derives from the tick's total, and returns
                                    // 0 when no such drawable exists.
                                    builder.setSmallIcon(getResources().getIdentifier(TrafficInfoService.formatMobileSpeed(speed), "drawable", getPackageName()));
                                    builder.setPriority(priority);
                                    builder.setContentTitle(trafficInfoService.formatShortSpeed(speed));
                                    builder.setContentText(contentText);
                                    builder.setVisibility(visibility);
                                    builder.setContentIntent(pendingIntent);
                                    builder.setShowWhen(false);
                                    builder.setAutoCancel(false);
                                    builder.setSilent(true);
                                    builder.setOngoing(true);
                                    notificationBuilder = builder;

                                    channelHelper = NotificationManagerCompat.from(trafficInfoService);
                                    // Creating a channel whose id already exists does not add a
                                    // second one; the builder above posts on this "SpeedMeter"
                                    // channel.
                                    NotificationChannel channel = new NotificationChannel("SpeedMeter", "SpeedMeter", NotificationManager.IMPORTANCE_DEFAULT);
                                    channelHelper.createNotificationChannel(channel);

                                    // The first shown tick promotes the service with
                                    // startForeground, and later ticks replace the same id 8665
                                    // through notify.
                                    if (!isForeground) {
                                        startForeground(8665, notificationBuilder.build());
                                        isForeground = true;

                                    } else {
                                        notificationManager.notify(8665, notificationBuilder.build());
                                    }


                            } catch (Resources.NotFoundException ex) {
                                // a missing resource leaves the notification state unchanged
                            } catch (Exception ex) {
                                // Any other failure drops the builder and clears isForeground, so
                                // the next shown tick calls startForeground again.
                                channelHelper = null;
                                notificationBuilder = null;
                                isForeground = false;
                            }
                        }
                        else {
                            // With notifications switched off, a notification that is already
                            // posted is removed.
                            if(isNotificationShown(trafficInfoService))
                                trafficInfoService.hideNotification();


                        }
                        // SpeedBroadcast.enabled gates a local "speed" broadcast carrying this
                        // tick's total, download and upload and today's Wi-Fi and mobile totals,
                        // all as doubles.
                        if (SpeedBroadcast.enabled) {
                            double speed = newRxBytes + newTxBytes;
                            Intent intent = new Intent("speed");

                            intent.putExtra("speed", speed);
                            intent.putExtra("downloadSpeed", (double) newRxBytes);
                            intent.putExtra("uploadSpeed", (double) newTxBytes);
                            intent.putExtra("wifiRx", (double) wifiRx);
                            intent.putExtra("wifiTx", (double) wifiTx);
                            intent.putExtra("mobileRx", (double) mobileRx);
                            intent.putExtra("mobileTx", (double) mobileTx);


                            // queue the intent for every matching local receiver
                            LocalBroadcastManager.getInstance(trafficInfoService.getApplicationContext()).sendBroadcast(intent);


                        }

                    } else {
                        Context context = getApplicationContext();

                        // Disconnected ticks remove a shown notification unless autoHideSetting is
                        // false. The byte counters are not updated here, so the next connected
                        // tick also counts the bytes from this interval.
                        boolean autoHide = (context.getSharedPreferences(getPackageName() + "_preferences", Context.MODE_PRIVATE)).getBoolean("autoHideSetting", true);

                        if (autoHide) {
                            if (isNotificationShown(trafficInfoService))
                                trafficInfoService.hideNotification();

                        }
                    }


                }
            };

            // A repeated start replaces the running timer instead of adding a second one.
            if (timer != null)
                timer.cancel();
            timer = new Timer();
            // Runs the first tick at once and then every 1000 ms with fixed-delay timing, so a
            // late run pushes back the ones after it.
            timer.schedule(speedTask, 0, 1000);
        } catch (Exception e) {
            timer.cancel();
            speedTask.cancel();
            speedTask = null;
            timer = null;
            startTimer();
        }
    }
    /**
     * Leaves foreground and removes the notification, then also cancels id 8665 in case it was
     * posted only through notify. Failures are logged, not thrown.
     * Clears isForeground, so the next shown tick calls startForeground again.
     */
    public final void hideNotification() {
        try {
            stopForeground(STOP_FOREGROUND_REMOVE);
            isForeground = false;
            notificationManager.cancel(8665);

        } catch (Exception e) {
            Log.e(TAG, "hideNotif: ", e.fillInStackTrace());
        }

    }

    /**
     * Reports whether id 8665 is among this app's active notifications as seen by the given
     * instance's NotificationManager; it returns false when that manager is null or the lookup
     * throws.
     */
    public static boolean isNotificationShown(NetworkSpeedService trafficInfoService) {
        boolean notificationShown = false;

        try {
            if (trafficInfoService.notificationManager != null) {


                for (StatusBarNotification notification : trafficInfoService.notificationManager.getActiveNotifications()) {
                    if (notification.getId() == 8665) {
                        notificationShown = true;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            Log.e(TAG, "isNotificationShown: ", e.fillInStackTrace());
        }

        return notificationShown;
    }

}
