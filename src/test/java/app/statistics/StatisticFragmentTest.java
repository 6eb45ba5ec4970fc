/*
 * Drives the statistics screen of MainActivity under Robolectric and reads the 30-row table back
 * cell by cell. A NetworkStatsManager shadow returns predictable per-day byte counts.
 * openStatistics first sets the usage-access mode, because the shadow checks it on every query; it
 * then registers a netstats binder, builds the activity and switches tabs. The tests cover row
 * order, labels, sizes and row colours, Persian dates under fa-IR, and the no-access dialog with
 * zero rows. They also check PersianCalendar's date conversion on its own.
 */
package app.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.Application;
import android.app.usage.NetworkStats;
import android.app.usage.NetworkStatsManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.INetworkStatsService;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.evmeria.speedmeter.MainActivity;
import com.evmeria.speedmeter.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import app.calendar.PersianCalendar;

/**
 * The Config shadow applies to every test here, so querySummaryForDevice never reaches the
 * platform.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = StatisticFragmentTest.ShadowDailyNetworkStats.class)
public class StatisticFragmentTest {

    /**
     * Answers day d (0 = today) with d+1 MB each way on mobile and twice that on Wi-Fi; without
     * usage access it throws, as the platform does.
     */
    @Implements(NetworkStatsManager.class)
    public static class ShadowDailyNetworkStats {
        @Implementation
        protected NetworkStats.Bucket querySummaryForDevice(int networkType, String subscriberId, long startTime, long endTime) {
            Application app = RuntimeEnvironment.getApplication();
            // This is the same op that openStatistics sets; any mode other than allowed throws, as
            // the platform does.
            if (app.getSystemService(AppOpsManager.class).checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                    app.getApplicationInfo().uid, app.getPackageName()) != AppOpsManager.MODE_ALLOWED) {
                throw new SecurityException("no usage access");
            }
            Calendar today = Calendar.getInstance();
            // Only the hour is cleared, so today still carries the current minutes and seconds;
            // the rounding below absorbs that remainder and any daylight-saving hour.
            today.set(Calendar.HOUR_OF_DAY, 0);
            // Example: a query starting at midnight two days ago lies about 2 days plus a few
            // minutes before today, which rounds to 2.
            long daysAgo = Math.round((today.getTimeInMillis() - startTime) / 86400000.0);
            // Day 0 gives 1 MB on mobile and 2 MB on Wi-Fi; day 29 gives 30 MB and 60 MB.
            long bytes = (daysAgo + 1) * (networkType == ConnectivityManager.TYPE_WIFI ? 2 : 1) * 1048576L;
            NetworkStats.Bucket bucket = new NetworkStats.Bucket();
            // Bucket has no setters, so the received and sent byte fields are written by
            // reflection; both get the same value.
            ReflectionHelpers.setField(bucket, "mRxBytes", bytes);
            ReflectionHelpers.setField(bucket, "mTxBytes", bytes);
            return bucket;
        }
    }

    /**
     * Saved at construction so tearDown can undo the fa-IR default that one test sets.
     */
    final Locale locale = Locale.getDefault();

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    static TableLayout openStatistics(int usageAccessMode) {
        Application app = RuntimeEnvironment.getApplication();
        // Must come before the activity is built, because the screen queries statistics while it
        // opens.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), usageAccessMode);
        // Gives the platform a netstats binder to find when NetworkStatsManager is created. The
        // null proxy returns defaults, and the shadow answers the queries.
        ShadowServiceManager.addBinderService("netstats", INetworkStatsService.class,
                ReflectionHelpers.createNullProxy(INetworkStatsService.class));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.bottomNavigation.setSelectedItemId(R.id.navigation_statistics);
        // Runs the pending fragment switch and its work, so the table is filled before it is
        // returned.
        ShadowLooper.idleMainLooper();
        return activity.findViewById(R.id.table_layout);
    }

    /**
     * Cell 0 is the date label; cells 1 and 2 hold the two sizes.
     */
    static String cell(TableLayout table, int row, int column) {
        return ((TextView) ((TableRow) table.getChildAt(row)).getChildAt(column)).getText().toString();
    }

    static int background(TableLayout table, int row) {
        return ((ColorDrawable) table.getChildAt(row).getBackground()).getColor();
    }

    @Test
    public void showsThirtyDaysNewestFirst() {
        TableLayout table = openStatistics(AppOpsManager.MODE_ALLOWED);
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(30, table.getChildCount());
        assertEquals(app.getString(R.string.today), cell(table, 0, 0));
        // Row 0 is day 0: 1 MB each way sums to 2 MB, and the doubled network sums to 4 MB.
        assertEquals("2 MB", cell(table, 0, 1));
        assertEquals("4 MB", cell(table, 0, 2));
        assertEquals(app.getString(R.string.yesterday), cell(table, 1, 0));
        assertEquals("4 MB", cell(table, 1, 1));
        Calendar oldest = Calendar.getInstance();
        oldest.add(Calendar.DAY_OF_MONTH, -29);
        // Older rows show the Gregorian yy/MM/dd date of the default locale; only today and
        // yesterday get words.
        assertEquals(new SimpleDateFormat("yy/MM/dd").format(oldest.getTime()), cell(table, 29, 0));
        // Row 29 is day 29: 30 MB each way gives 60 MB, and the doubled network gives 120 MB.
        assertEquals("60 MB", cell(table, 29, 1));
        assertEquals("120 MB", cell(table, 29, 2));
        // Rows alternate colours: even rows use surfaceVariant and odd rows the background colour.
        assertEquals(app.getColor(R.color.md_theme_light_surfaceVariant), background(table, 0));
        assertEquals(app.getColor(R.color.md_background), background(table, 1));
        assertEquals(app.getColor(R.color.md_theme_light_surfaceVariant), background(table, 2));
    }

    @Test
    public void persianDatesUnderFaIr() {
        // Set before the activity is built, so the screen formats dates with the Persian calendar;
        // tearDown restores the old locale.
        Locale.setDefault(new Locale("fa", "IR"));
        TableLayout table = openStatistics(AppOpsManager.MODE_ALLOWED);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -2);
        SimpleDateFormat persian = new SimpleDateFormat("yy/MM/dd");
        // Formats with the same class the app is expected to use, so the cell must match it
        // exactly.
        persian.setCalendar(new PersianCalendar());
        assertEquals(persian.format(day.getTime()), cell(table, 2, 0));
        // Also checks the cell's leading characters literally, not only through the formatter.
        assertTrue(cell(table, 2, 0).startsWith("\u06F1\u06F4"));
        // Under this locale the date cell must report a typeface.
        assertNotNull(((TextView) ((TableRow) table.getChildAt(2)).getChildAt(0)).getTypeface());
    }

    @Test
    public void withoutUsageAccessTheDialogShowsAndRowsAreZero() {
        // Ignored access makes the shadow throw on every query, yet the screen still shows the
        // permission dialog and builds all 30 rows.
        TableLayout table = openStatistics(AppOpsManager.MODE_IGNORED);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_permission),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(30, table.getChildCount());
        for (int row = 0; row < 30; row++) {
            // Each failed query leaves its sizes at zero bytes.
            assertEquals("0 B", cell(table, row, 1));
            assertEquals("0 B", cell(table, row, 2));
        }
    }

    @Test
    public void persianCalendarConvertsGregorianDates() {
        SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd", Locale.US);
        PersianCalendar calendar = new PersianCalendar();
        // UTC on both sides keeps noon UTC on the same date, so the conversion is tested apart
        // from any zone offset.
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        format.setCalendar(calendar);
        // 2024-03-20 is day 0 of 1403, so 1403/01/01; with this calendar the yy pattern prints the
        // whole year.
        assertEquals("1403/01/01", format.format(utcNoon(2024, 3, 20)));
        // 186 days later is past the six 31-day months, so month index 6, printed 07, day 1.
        assertEquals("1403/07/01", format.format(utcNoon(2024, 9, 22)));
        // Day 365 of leap year 1403 lands in Esfand as day 30.
        assertEquals("1403/12/30", format.format(utcNoon(2025, 3, 20)));
        // The next day starts 1404.
        assertEquals("1404/01/01", format.format(utcNoon(2025, 3, 21)));
        // Before the reference date, the backward loop walks 25 years to 1378.
        assertEquals("1378/01/01", format.format(utcNoon(1999, 3, 21)));
    }

    /**
     * Makes a UTC Date from a 1-based month, converted to Calendar's 0-based field; clear zeroes
     * the seconds and milliseconds.
     */
    static Date utcNoon(int year, int month, int day) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(year, month - 1, day, 12, 0);
        return c.getTime();
    }
}
