/*
 * Builds a 30-day table of device data usage, with one row per day holding Wi-Fi and mobile
 * totals. onCreateView checks usage-stats access and asks for it if it is missing. It then queries
 * NetworkStatsManager for each day and network type, formats download plus upload bytes into
 * UsageRecords, and renders them newest first as striped rows. Under the fa_IR locale a bundled
 * font is applied and older dates are shown in the Persian calendar; today and yesterday get
 * localized labels.
 */
package app.statistics;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

import com.evmeria.speedmeter.R;

import app.calendar.PersianCalendar;
import app.model.UsageRecord;
import app.speed.PermissionDialogFragment;

public class StatisticFragment extends PermissionDialogFragment {

    private static final String TAG = "ContentValues";

    @SuppressLint("MissingPermission")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_statistic, container, false);
        TableLayout tableLayout = rootView.findViewById(R.id.table_layout);

        // Starts false, so a missing package entry counts as no access; only MODE_ALLOWED counts
        // as granted.
        boolean hasPermission = false;
        try {
            ApplicationInfo appInfo = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), 0);
            AppOpsManager appOpsManager = (AppOpsManager) getContext().getSystemService(Context.APP_OPS_SERVICE);
            int mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, appInfo.uid, appInfo.packageName);
            hasPermission = (mode == AppOpsManager.MODE_ALLOWED);
        } catch (PackageManager.NameNotFoundException e) {
            // treated as not granted
        }

        if (!hasPermission) {
            // Showing the dialog does not return early: the table is still built below, and any
            // query that throws is logged and counted as zero.
            showPermissionDialog();
        }

        NetworkStatsManager networkStatsManager = (NetworkStatsManager) getContext().getSystemService(Context.NETWORK_STATS_SERVICE);
        int[] networkTypes = {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE};
        ArrayList<UsageRecord> records = new ArrayList<>();

        // Offsets run from -29 to 0, so 30 days are collected oldest first and end with today; the
        // later reverse puts today at the top. For example, on the 30th of a month, i = -29 gives
        // the 1st.
        for (int i = -29; i <= 0; i++) {
            Calendar c = Calendar.getInstance();
            c.add(Calendar.DAY_OF_MONTH, i);
            Date date = c.getTime();
            // This string is later compared with today's and yesterday's strings and parsed back
            // for the Persian calendar, so those formatters must use the same pattern.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd", Locale.getDefault());
            String recordDate = simpleDateFormat.format(date);

            long wifiDownloadBytes = 0, wifiUploadBytes = 0;
            long mobileDownloadBytes = 0, mobileUploadBytes = 0;

            for (int networkType : networkTypes) {
                NetworkStats.Bucket bucket = null;
                try {
                    // The window runs from 00:00:00 to 23:59:59 of that day in the default time
                    // zone.
                    Calendar start = Calendar.getInstance();
                    start.setTime(date);
                    start.set(Calendar.HOUR_OF_DAY, 0);
                    start.set(Calendar.MINUTE, 0);
                    start.set(Calendar.SECOND, 0);
                    long startTime = start.getTimeInMillis();

                    Calendar end = Calendar.getInstance();
                    end.setTime(date);
                    end.set(Calendar.HOUR_OF_DAY, 23);
                    end.set(Calendar.MINUTE, 59);
                    end.set(Calendar.SECOND, 59);
                    long endTime = end.getTimeInMillis();

                    // An empty subscriber id is passed for both network types.
                    bucket = networkStatsManager.querySummaryForDevice(networkType, "",
                            startTime, endTime);
                } catch (Exception e) {
                    // Any failure is logged and leaves bucket null, so that network counts as zero
                    // bytes for the day.
                    Log.e(TAG, "getNetworkUsageByDay: ", e);
                }
                if (bucket != null) {
                    // Each network type is queried once per day, so plain assignment is enough and
                    // no totals need adding.
                    if (networkType == ConnectivityManager.TYPE_WIFI) {
                        wifiDownloadBytes = bucket.getRxBytes();
                        wifiUploadBytes = bucket.getTxBytes();
                    } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                        mobileDownloadBytes = bucket.getRxBytes();
                        mobileUploadBytes = bucket.getTxBytes();
                    }
                }
            }

            // Each total is received plus transmitted bytes; for example, 300 down and 200 up give
            // 500 before formatting.
            String wifiUsage = formatBytes(wifiDownloadBytes + wifiUploadBytes);
            String mobileUsage = formatBytes(mobileDownloadBytes + mobileUploadBytes);
            records.add(new UsageRecord(wifiUsage, mobileUsage, recordDate));
        }

        // Reverse the order of records
        Collections.reverse(records);

        // Locale.toString gives language_COUNTRY, so only Persian with the country Iran matches; a
        // plain "fa" does not.
        String language = Locale.getDefault().toString();
        Typeface typeface = null;
        if (language.equals("fa_IR")) {
            typeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/yekan.ttf");
        }
        int row = 0;
        for (UsageRecord record : records) {
            TableRow tableRow = new TableRow(getContext());
            // Even rows, starting with today at row 0, get the surface-variant colour, and odd
            // rows get the background colour.
            if (row % 2 == 0) {
                tableRow.setBackgroundColor(getResources().getColor(R.color.md_theme_light_surfaceVariant));
            } else {
                tableRow.setBackgroundColor(getResources().getColor(R.color.md_background));
            }
            // Today and yesterday are worked out again for every row, and yesterday is exactly 24
            // hours before now.
            Date today = new Date();
            Date yesterday = new Date(System.currentTimeMillis() - (24 * 60 * 60 * 1000));
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yy/MM/dd");
            String todayString = simpleDateFormat.format(today);
            String yesterdayString = simpleDateFormat.format(yesterday);
            TextView date = new TextView(getContext());

            String dateText = record.date;
            if (dateText.equals(todayString)) {
                dateText = getResources().getString(R.string.today);
            } else if (dateText.equals(yesterdayString)) {
                dateText = getResources().getString(R.string.yesterday);
            } else {
                // Only dates older than yesterday are converted: the stored string is parsed and
                // formatted again with a PersianCalendar, and on a ParseException the Gregorian
                // string stays.
                if (language.equals("fa_IR")) {
                    SimpleDateFormat input = new SimpleDateFormat("yy/MM/dd");
                    try {
                        Date parsedDate = input.parse(record.date);
                        SimpleDateFormat output = new SimpleDateFormat("yy/MM/dd");
                        output.setCalendar(new PersianCalendar());
                        dateText = output.format(parsedDate);
                    } catch (ParseException e) {
                    }
                }
            }
            date.setText(dateText);
            date.setPadding(10, 10, 10, 10);
            date.setGravity(Gravity.CENTER);
            if (typeface != null) {
                date.setTypeface(typeface);
            }
            // A width of 0 with weight 1 gives the three cells equal shares of the row.
            date.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

            TextView mobileUsage = new TextView(getContext());
            mobileUsage.setText(record.secondUsage);
            mobileUsage.setPadding(10, 10, 10, 10);
            mobileUsage.setGravity(Gravity.CENTER);
            if (typeface != null) {
                mobileUsage.setTypeface(typeface);
            }
            mobileUsage.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

            TextView wifiUsage = new TextView(getContext());
            wifiUsage.setText(record.firstUsage);
            wifiUsage.setPadding(10, 10, 10, 10);
            wifiUsage.setGravity(Gravity.CENTER);
            if (typeface != null) {
                wifiUsage.setTypeface(typeface);
            }
            wifiUsage.setLayoutParams(new TableRow.LayoutParams(0, TableRow.LayoutParams.WRAP_CONTENT, 1.0f));

            // The column order is date, then secondUsage, then firstUsage.
            tableRow.addView(date);
            tableRow.addView(mobileUsage);
            tableRow.addView(wifiUsage);

            tableLayout.addView(tableRow);
            row++;
        }
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
