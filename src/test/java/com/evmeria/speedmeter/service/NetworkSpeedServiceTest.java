/*
 * Robolectric tests of NetworkSpeedService: its timer-driven speed notification, preference
 * switches, the speed broadcast and the ACTION3 receiver. They also cover timer replacement and
 * teardown, restarts on boot and destroy, and TrafficInfoService's icon names. setUp fixes the
 * traffic counters before and after create, so every first tick sees known deltas. Timer ticks run
 * on another thread, so a test either waits for the first tick and cancels the timer, or calls
 * speedTask directly on the test thread.
 */
package com.evmeria.speedmeter.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmeria.speedmeter.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowTrafficStats;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.function.BooleanSupplier;

import app.speed.TrafficInfoService;
import state.SpeedBroadcast;

@RunWith(RobolectricTestRunner.class)
public class NetworkSpeedServiceTest {

    Application app;
    NotificationManager notificationManager;
    ServiceController<NetworkSpeedService> controller;
    NetworkSpeedService service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        notificationManager = app.getSystemService(NotificationManager.class);
        // These counters are read when the service is created: 5,000,000 received and 1,000,000
        // sent.
        ShadowTrafficStats.setTotalRxBytes(5_000_000);
        ShadowTrafficStats.setTotalTxBytes(1_000_000);
        controller = Robolectric.buildService(NetworkSpeedService.class).create();
        service = controller.get();
        // Moved after create, so the first tick sees 250,000 bytes down and 50,000 up.
        ShadowTrafficStats.setTotalRxBytes(5_250_000);
        ShadowTrafficStats.setTotalTxBytes(1_050_000);
        // This static flag is shared across tests; reset it so no broadcast goes out unless a test
        // enables it.
        SpeedBroadcast.enabled = false;
    }

    @After
    public void tearDown() {
        // Stops the timer thread before destroy, so no tick runs into the next test.
        if (service.timer != null) {
            service.timer.cancel();
        }
        controller.destroy();
    }

    /**
     * Polls every 10 ms and fails after about 5 seconds.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Starts the service, waits for its timer's first tick, then stops the timer. */
    Notification firstTick() throws InterruptedException {
        controller.startCommand(0, 1);
        // 8665 is the notification id the service posts under.
        waitFor(() -> shadowOf(notificationManager).getNotification(8665) != null);
        // Cancelled so that later direct speedTask runs are the only ticks.
        service.timer.cancel();
        return shadowOf(notificationManager).getNotification(8665);
    }

    void setPreference(String key, boolean value) {
        // Writes the default preferences file that the service reads; commit finishes before the
        // next tick.
        app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    @Test
    public void tickPostsTheSpeedNotification() throws Exception {
        Notification notification = firstTick();
        assertEquals("SpeedMeter", notification.getChannelId());
        assertEquals(R.drawable.wkb292, notification.getSmallIcon().getResId());
        // Values round down to whole K: 250,000 + 50,000 = 300,000 bytes is 292.97 K, shown as 292
        // and matching the wkb292 icon. 250,000 bytes is 244.1 K and 50,000 bytes is 48.8 K.
        assertEquals("292 K/s", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Download: 244 K/s, Upload: 48 K/s", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With hideOnLockSetting left at its default, the pair is priority 1 and visibility 2; the
        // next test gets 0 and 4 with the setting off.
        assertEquals(1, notification.priority);
        assertEquals(2, notification.visibility);
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
    }

    @Test
    public void hideOnLockOffSwitchesVisibilityAndPriority() throws Exception {
        // Written before the first tick, so the first notification reflects it.
        setPreference("hideOnLockSetting", false);
        Notification notification = firstTick();
        assertEquals(0, notification.priority);
        assertEquals(4, notification.visibility);
    }

    @Test
    public void notificationSettingOffRemovesTheNotification() throws Exception {
        firstTick();
        setPreference("notificationSetting", false);
        // Runs a tick directly, after the timer was cancelled, so the new preference applies at
        // once.
        service.speedTask.run();
        assertNull(shadowOf(notificationManager).getNotification(8665));

        setPreference("notificationSetting", true);
        service.speedTask.run();
        // Turning the setting back on keeps the service in the foreground.
        assertFalse(shadowOf(service).isForegroundStopped());
    }

    @Test
    public void disconnectedTickWithAutoHideRemovesTheNotification() throws Exception {
        firstTick();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // No active network means disconnected; no preference is written, so the tick removes the
        // notification under the defaults.
        shadowOf(cm).setActiveNetworkInfo(null);
        service.speedTask.run();
        assertNull(shadowOf(notificationManager).getNotification(8665));
    }

    @Test
    public void speedBroadcastOnlyWhileEnabled() throws Exception {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("speed"));
        // The first tick runs with the flag false, so nothing may arrive.
        firstTick();
        // LocalBroadcastManager delivers on the main looper, so the looper must be idled before
        // checking.
        ShadowLooper.idleMainLooper();
        assertTrue(received.isEmpty());

        SpeedBroadcast.enabled = true;
        // Only download moves: 100,000 bytes past the first tick's reading, with upload unchanged.
        ShadowTrafficStats.setTotalRxBytes(5_350_000);
        service.speedTask.run();
        ShadowLooper.idleMainLooper();
        assertEquals(1, received.size());
        // The broadcast carries raw byte deltas rather than K: 100,000 down, 0 up, 100,000 in
        // total.
        assertEquals(100_000.0, received.get(0).getDoubleExtra("downloadSpeed", -1), 0);
        assertEquals(0.0, received.get(0).getDoubleExtra("uploadSpeed", -1), 0);
        assertEquals(100_000.0, received.get(0).getDoubleExtra("speed", -1), 0);
    }

    @Test
    public void action3ReachesLoggingReceiver() {
        // The service registered its ACTION3 receiver when it was created in setUp.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION3"));
        ShadowLooper.idleMainLooper();
        assertEquals("BroadcastReceiver", ShadowLog.getLogsForTag("Speed Meter").get(0).msg);
    }

    static void assertCancelled(Timer timer) {
        // Timer.schedule throws IllegalStateException once a Timer is cancelled, which is how
        // cancellation is detected.
        assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
            @Override
            public void run() {
            }
        }, 1000));
    }

    @Test
    public void restartReplacesTheTimerAndDestroyStopsIt() {
        controller.startCommand(0, 1);
        Timer first = service.timer;
        // A second start command creates a new timer and cancels the old one.
        controller.startCommand(0, 2);
        assertNotSame(first, service.timer);
        assertCancelled(first);

        // Destroy cancels the current timer and unregisters the ACTION3 receiver, so the broadcast
        // below logs nothing.
        controller.destroy();
        assertCancelled(service.timer);
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("ACTION3"));
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowLog.getLogsForTag("Speed Meter").isEmpty());
    }

    @Test
    public void bootAndDestroyStartTheService() {
        // Clears any recorded start, so the next one read comes from the boot broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        assertEquals(NetworkSpeedService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // Destroying the service starts it again.
        controller.destroy();
        ShadowLooper.idleMainLooper();
        Intent restarted = shadowOf(app).getNextStartedService();
        assertNotNull(restarted);
        assertEquals(NetworkSpeedService.class.getName(), restarted.getComponent().getClassName());
    }

    @Test
    public void formatMobileSpeedNamesAnIconForEverySpeed() {
        // 1023 bytes is 0 whole K, so wkb0; 1048575 bytes is 1023 K, the highest wkb name.
        assertEquals("wkb0", TrafficInfoService.formatMobileSpeed(1023));
        assertEquals("wkb1023", TrafficInfoService.formatMobileSpeed(1048575));
        // From 1 MB up, names use mb. 1.5 MB gives mb1_5 and 1.05 MB gives mb1_0, dropping the
        // extra digit. 53 MB and 87.5 MB give mb53 and mb87 with no decimal.
        assertEquals("mb1_5", TrafficInfoService.formatMobileSpeed(1536 * 1024));
        assertEquals("mb1_0", TrafficInfoService.formatMobileSpeed(1.05 * 1048576));
        assertEquals("mb53", TrafficInfoService.formatMobileSpeed(53 * 1048576));
        assertEquals("mb87", TrafficInfoService.formatMobileSpeed(87.5 * 1048576));
        // At 100 MB the name goes back to wkb0.
        assertEquals("wkb0", TrafficInfoService.formatMobileSpeed(100 * 1048576));
        // Steps of 7.3 K from 0 to 100 MB check that every name produced is a real drawable.
        for (double speed = 0; speed < 100 * 1048576; speed += 1024 * 7.3) {
            String name = TrafficInfoService.formatMobileSpeed(speed);
            assertTrue(name, app.getResources().getIdentifier(name, "drawable", app.getPackageName()) != 0);
        }
    }
}
