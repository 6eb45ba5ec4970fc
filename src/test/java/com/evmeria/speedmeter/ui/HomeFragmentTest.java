/*
 * Robolectric tests of HomeFragment inside MainActivity. They cover the local speed broadcast that
 * feeds the texts and the chart, and the SpeedBroadcast flag that tracks whether home is shown.
 * They also cover the usage-access dialog and its buttons, the runtime permission request, and
 * interstitial loading. setUsageAccess sets the shadow app-op before the activity is built,
 * because the fragment checks it while starting. InterstitialAd.testAd is a static field shared by
 * all tests, so tearDown clears it.
 */
package com.evmeria.speedmeter.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmeria.speedmeter.MainActivity;
import com.evmeria.speedmeter.R;
import com.evmeria.speedmeter.ui.home.HomeFragment;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import ads.InterstitialCallback;
import state.SpeedBroadcast;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    @After
    public void tearDown() {
        InterstitialAd.testAd = null;
    }

    static void setUsageAccess(int mode) {
        Application app = RuntimeEnvironment.getApplication();
        AppOpsManager appOps = app.getSystemService(AppOpsManager.class);
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void speedBroadcastUpdatesTextsAndChart() {
        setUsageAccess(AppOpsManager.MODE_ALLOWED);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        HomeFragment home = activity.homeFragment;
        // The extras are in bytes and bytes per second; each size is a whole unit, so the texts
        // below have no fractions.
        Intent intent = new Intent("speed");
        intent.putExtra("speed", 500.0);
        intent.putExtra("downloadSpeed", 300.0);
        intent.putExtra("uploadSpeed", 200.0);
        intent.putExtra("wifiRx", 2048.0);
        intent.putExtra("wifiTx", 3.0 * 1048576);
        intent.putExtra("mobileRx", 0.0);
        intent.putExtra("mobileTx", 5.0 * 1073741824);
        // Sent the same way NetworkSpeedService sends it, and delivered once the main looper is
        // idled.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        ShadowLooper.idleMainLooper();

        // Values under 1024 stay in B/s. 2048 becomes 2 KB, 3 × 1048576 becomes 3 MB, 5 ×
        // 1073741824 becomes 5 GB, and 0 prints as 0 B.
        assertEquals("500 B/s", home.speedText.getText().toString());
        assertEquals("Download: 300 B/s", home.downloadSpeedText.getText().toString());
        assertEquals("Upload: 200 B/s", home.uploadSpeedText.getText().toString());
        assertEquals("Download: 2 KB", home.wifiDownloadText.getText().toString());
        assertEquals("Upload: 3 MB", home.wifiUploadText.getText().toString());
        assertEquals("Download: 0 B", home.mobileDownloadText.getText().toString());
        assertEquals("Upload: 5 GB", home.mobileUploadText.getText().toString());
        // One broadcast adds one chart point and counts one sample.
        assertEquals(1, home.dataPoints.size());
        assertEquals(1, home.sampleCount);

        // After destroy the fragment's receiver is gone, so the 700 broadcast leaves speed at 500.
        controller.destroy();
        intent.putExtra("speed", 700.0);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        ShadowLooper.idleMainLooper();
        assertEquals(500.0, home.speed, 0);
    }

    @Test
    public void speedBroadcastFlagFollowsTheHomeScreen() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Home is the first screen, so the flag is on after launch; any other tab turns it off.
        assertTrue(SpeedBroadcast.enabled);
        activity.bottomNavigation.setSelectedItemId(R.id.navigation_about);
        ShadowLooper.idleMainLooper();
        assertFalse(SpeedBroadcast.enabled);
    }

    @Test
    public void withoutUsageAccessTheDialogOpensUsageSettings() {
        // Without access, the home screen raises the dialog during launch.
        setUsageAccess(AppOpsManager.MODE_IGNORED);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.request_permission), shadowOf(dialog).getMessage().toString());
        // The negative button only dismisses the dialog.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());

        // Shown again on demand; its positive button opens the usage access settings screen.
        activity.homeFragment.showPermissionDialog();
        // Clears earlier recorded starts, so the next one read is the settings intent.
        shadowOf(activity).clearNextStartedActivities();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void missingPermissionsAreRequested() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Same request code and permission array the fragment holds, in the same order.
        assertEquals(activity.homeFragment.permissionRequestCode, request.requestCode);
        assertArrayEquals(activity.homeFragment.requiredPermissions, request.requestedPermissions);
    }

    @Test
    public void interstitialLoadsThroughTheAdStandIn() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With no test ad set, the load fails, the field stays null, and the failure logs a
        // message beginning with No ad under tag TAG.
        assertNull(activity.homeFragment.interstitialAd);
        assertTrue(ShadowLog.getLogsForTag("TAG").get(0).msg.startsWith("No ad"));

        // With an ad supplied, the fragment installs an InterstitialCallback on it; the field is
        // still null right after launch.
        InterstitialAd.testAd = new InterstitialAd();
        activity = Robolectric.setupActivity(MainActivity.class);
        assertTrue(InterstitialAd.testAd.callback instanceof InterstitialCallback);
        assertNull(activity.homeFragment.interstitialAd);
    }
}
