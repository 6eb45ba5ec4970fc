/*
 * Shows live network speed and data-usage figures received as local broadcasts with action
 * "speed", plus a rolling line chart of the speed extra. While the view is created, it checks
 * usage-stats access and runtime permissions and asks for any that are missing. It may also load
 * an interstitial ad and show it at once. The receiver registered in onCreate writes the extras
 * into the double fields and refreshes the text views. It then runs configureChart, addDataPoint
 * and updateChart, in that order, over the shared dataPoints list. Lifecycle methods toggle the
 * static SpeedBroadcast.enabled flag alongside that registration.
 */
package com.evmeria.speedmeter.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.evmeria.speedmeter.R;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.ArrayList;

import ads.InterstitialCallback;
import app.speed.PermissionDialogFragment;

import state.SpeedBroadcast;

public class HomeFragment extends PermissionDialogFragment {

    public View rootView;

    public LineChart lineChart;
    /**
     * Chart points, shared by the receiver, addDataPoint and updateChart. The first entry ever
     * added is (0, 0), since it is added while sampleCount is 0.
     */
    public ArrayList<Entry> dataPoints = new ArrayList<>();
    public InterstitialAd interstitialAd;
    /**
     * Number of broadcasts charted so far and the x value of the next point, so x keeps growing
     * while old points are dropped.
     */
    public int sampleCount = 0;

    public TextView
            downloadSpeedText,
            uploadSpeedText,
            wifiDownloadText,
            wifiUploadText,
            mobileDownloadText,
            mobileUploadText, speedText;
    /**
     * Latest values from the broadcast extras; each becomes 0 when its extra is absent.
     */
    public double speed, downloadSpeed, uploadSpeed, wifiRx, wifiTx, mobileRx, mobileTx;
    /**
     * Checked and requested as one group in onCreateView, so a single missing entry causes the
     * whole array to be requested.
     */
    public String[] requiredPermissions = new String[]{
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.FOREGROUND_SERVICE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.RECEIVE_BOOT_COMPLETED,
            Manifest.permission.ACCESS_NOTIFICATION_POLICY,
            Manifest.permission.POST_NOTIFICATIONS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };


    @SuppressLint("MissingPermission")
    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {


        rootView = inflater.inflate(R.layout.fragment_home, container, false);


        // The flag is set true here, in onCreate and in onResume(), and cleared in onDestroy() and onStop().
        SpeedBroadcast.enabled = true;


        // Stays MODE_DEFAULT if the package lookup below fails, which the check after it treats
        // like any other non-allowed mode and so shows the dialog.
        int mode = AppOpsManager.MODE_DEFAULT;
        try {

            ApplicationInfo applicationInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), 0);

            // Reads the usage-stats app op for this app's uid and package, returning a mode
            // instead of throwing when access is denied.
            mode = ((AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE)).checkOpNoThrow("android:get_usage_stats", applicationInfo.uid, applicationInfo.packageName);

        } catch (PackageManager.NameNotFoundException e) {
            // Treated as usage access not granted
        }

        if (mode != AppOpsManager.MODE_ALLOWED) {
            showPermissionDialog();
        }

        lineChart = rootView.findViewById(R.id.lineChart1);

        downloadSpeedText = rootView.findViewById(R.id.download_speed);
        uploadSpeedText = rootView.findViewById(R.id.upload_speed);
        wifiDownloadText = rootView.findViewById(R.id.wifi_download_usage);
        wifiUploadText = rootView.findViewById(R.id.wifi_upload_usage);
        mobileDownloadText = rootView.findViewById(R.id.mobile_download_usage);
        mobileUploadText = rootView.findViewById(R.id.mobile_upload_usage);
        speedText = rootView.findViewById(R.id.speed);

        // Request the permissions unless every one of them is already granted
        boolean granted = true;
        // When the context is null the loop is skipped and granted stays true, so no request is
        // made.
        Context context = getContext();
        if (context != null && requiredPermissions != null) {
            for (String permission : requiredPermissions) {
                // Any result other than PERMISSION_GRANTED counts as missing and ends the scan.
                if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (!granted) {
            // Requests the full array, entries already granted included, tagged with
            // permissionRequestCode.
            ActivityCompat.requestPermissions(getActivity(), requiredPermissions, permissionRequestCode);
        }
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Ads load unless "showAds" has been stored as false; a missing key counts as true.
        boolean showAds = sharedPreferences.getBoolean("showAds", true);
        if (showAds) {
            AdRequest.Builder builder = new AdRequest.Builder();
            AdRequest adRequest = new AdRequest(builder);
            InterstitialAd.load(getContext(), "ca-app-pub-0000000000000000/0000000000", adRequest,
                    new InterstitialAdLoadCallback() {

                        @Override
                        public final void onAdFailedToLoad(LoadAdError loadAdError) {
                            // Handle the error
                            Log.i("TAG", loadAdError.message);
                            interstitialAd = null;
                        }

                        @Override
                        public final void onAdLoaded(InterstitialAd ad) {
                            // The interstitialAd reference will be null until
                            // an ad is loaded.
                            interstitialAd = ad;
                            Log.i("TAG", "onAdLoaded");

                            // setFullScreenContentCallback() is called with the callback before show(), on every successful
                            // load.
                            if (interstitialAd != null) {
                                // The callback, built with this fragment, is attached before
                                // show() so it is in place for the full-screen events.
                                interstitialAd.setFullScreenContentCallback(new InterstitialCallback(HomeFragment.this));

                                // The ad is shown as soon as it loads, over this fragment's
                                // activity.
                                interstitialAd.show(HomeFragment.this.getActivity());
                            } else {
                                Log.d("TAG", "The interstitial ad wasn't ready yet.");
                            }

                        }
                    });
        }
        return rootView;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        SpeedBroadcast.enabled = false;
        // Releases the receiver registered in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(speedReceiver);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Re-enabled when the fragment returns to the foreground, undoing the clear made in
        // onStop.
        SpeedBroadcast.enabled = true;
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
        SpeedBroadcast.enabled = false;

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SpeedBroadcast.enabled = true;

        // Stays registered from here until onDestroy, independent of the view's lifetime, and only
        // hears local broadcasts with the action "speed".
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(
                speedReceiver, new IntentFilter("speed")
        );
    }


    public BroadcastReceiver speedReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Any exception during the update is swallowed, for example getResources() throwing
            // IllegalStateException while the fragment is detached. Fields and texts set before
            // the failure keep their new values.
            try {
                speed = intent.getDoubleExtra("speed", 0);
                downloadSpeed = intent.getDoubleExtra("downloadSpeed", 0);
                uploadSpeed = intent.getDoubleExtra("uploadSpeed", 0);
                wifiRx = intent.getDoubleExtra("wifiRx", 0);
                wifiTx = intent.getDoubleExtra("wifiTx", 0);
                mobileRx = intent.getDoubleExtra("mobileRx", 0);
                mobileTx = intent.getDoubleExtra("mobileTx", 0);


                downloadSpeedText.setText(getResources().getString(R.string.download) + ": " + formatBytesTop(downloadSpeed));
                uploadSpeedText.setText(getResources().getString(R.string.upload) + ": " + formatBytesTop(uploadSpeed));
                wifiDownloadText.setText(getResources().getString(R.string.download) + ": " + formatBytes(wifiRx));
                wifiUploadText.setText(getResources().getString(R.string.upload) + ": " + formatBytes(wifiTx));
                mobileDownloadText.setText(getResources().getString(R.string.download) + ": " + formatBytes(mobileRx));
                mobileUploadText.setText(getResources().getString(R.string.upload) + ": " + formatBytes(mobileTx));

                // The headline figure is the sum of both directions, e.g. download 1000 and upload
                // 200 give formatBytesTop(1200.0).
                speedText.setText(formatBytesTop(downloadSpeed + uploadSpeed));


                // Chart settings are re-applied on every broadcast, before the new data is set.
                configureChart();

                // speed is truncated to int first. addDataPoint appends to dataPoints and returns
                // that same list, so this assignment keeps the same object.
                dataPoints = addDataPoint(sampleCount, (int) speed);
                sampleCount++;

                updateChart(dataPoints);

                // The trim runs after drawing. On the 21st sample sampleCount becomes 21, the
                // chart draws 21 points and the oldest is then dropped to leave 20, so each later
                // update draws 21 points.
                if (sampleCount > 20) {
                    dataPoints.remove(0); // Remove the oldest data point
                }

            } catch (Exception ignored) {
            }

        }
    };

    /**
     * Applies description, axis and legend options to the chart. It only changes settings and does
     * not redraw; updateChart does that.
     */
    private void configureChart() {

        // Customize chart description (optional)
        Description description = lineChart.getDescription();
        description.enabled = false;


        // Customize x-axis
        XAxis xAxis = lineChart.getXAxis();
        xAxis.r = false;
        xAxis.D = 2;
        xAxis.q = false;
        xAxis.o = 0;
        xAxis.C = false;
        xAxis.p = true;
        xAxis.s = false;


        YAxis rightYAxis = lineChart.getAxisRight();
        // The right axis is hidden but still given a fixed minimum of 0.
        rightYAxis.enabled = false;

        // Customize right Y-axis (optional):
        rightYAxis.customAxisMin = true;
        rightYAxis.axisMinimum = 0;
        // With axisMinimum set to 0 just above, this equals the absolute value of axisMaximum.
        rightYAxis.axisRange = Math.abs(rightYAxis.axisMaximum - rightYAxis.axisMinimum);


        // Customize right side space
        lineChart.setExtraRightOffset(10f); // Add 10 units of padding on the right side

        // Customize legend
        Legend legend = lineChart.getLegend();
        legend.k = 2;
        legend.g = 2;
        legend.i = 2;
        legend.h = 2;


    }

    /**
     * Appends one point and returns the shared list. y is divided by 1024 with integer division,
     * so 3000 gives 2 and 500 gives 0. A zero or negative quotient is stored as 0, and x == 0
     * ignores y entirely.
     */
    private ArrayList<Entry> addDataPoint(int x, int y) {
        // The first point is always at the origin; y is scaled down by 1024
        if (x == 0) {
            dataPoints.add(new Entry(0, 0));
        } else {
            if (y / 1024 > 0) {
                dataPoints.add(new Entry(x, y / 1024));
            } else {
                dataPoints.add(new Entry(x, 0));
            }

        }
        return dataPoints;
    }

    /**
     * Rebuilds the whole LineData from the list on each call, so the chart always mirrors
     * dataPoints as it is at that moment.
     */
    private void updateChart(ArrayList<Entry> dataPoints) {
        // Create a Line Dataset
        LineDataSet dataSet = new LineDataSet(dataPoints);

        // Customize chart description (optional)
        Description description = lineChart.getDescription();
        description.enabled = true;
        // A new Description carrying the chart_description string replaces the one enabled just
        // above.
        Description chartDescription = new Description();
        chartDescription.text = getResources().getString(R.string.chart_description);
        lineChart.setDescription(chartDescription);

        int chartColor = Color.parseColor("#79747E");
        // Dataset colour
        if (dataSet.colors == null) {
            dataSet.colors = new ArrayList<>();
        }
        // Clearing first leaves exactly one colour, so the whole line is drawn in #79747E.
        dataSet.colors.clear();
        dataSet.colors.add(chartColor);
        // Dataset styling
        dataSet.j = false;
        dataSet.F = false;
        dataSet.E = false;
        // 2 dp, converted to pixels for the device's screen density.
        dataSet.lineWidth = Utils.convertDpToPixel(2f);

        // Create and set the LineData object
        LineData lineData = new LineData(dataSet);
        lineChart.setData(lineData);
        // Forces the chart to redraw with the new data.
        lineChart.invalidate();

    }
}
