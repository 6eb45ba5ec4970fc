/*
 * Robolectric tests of MainActivity's options and about screens, each reached through the bottom
 * navigation by open before the fragment or views are inspected. One test checks that the
 * preference keys exist and that clicking a switch writes to the default shared-preferences file.
 * Another checks the rate link's market intent, then its web fallback once activity starts are
 * checked against what resolves. The last test reads the shown version text.
 */
package com.evmeria.speedmeter.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import com.evmeria.speedmeter.MainActivity;
import com.evmeria.speedmeter.R;
import com.evmeria.speedmeter.ui.options.OptionFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class OptionsAndAboutTest {

    /**
     * Returns a MainActivity showing the given bottom-navigation item; setupActivity first takes
     * the activity through create, start and resume.
     */
    static MainActivity open(int item) {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.bottomNavigation.setSelectedItemId(item);
        // Runs the pending main-looper tasks, so a committed fragment transaction has taken effect
        // before callers read optionFragment or look up views.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void optionsShowThePreferencesAndStoreThemWhereTheServiceReads() {
        MainActivity activity = open(R.id.navigation_options);
        OptionFragment options = activity.optionFragment;
        // Each key is also the assertion message, so a failure names the preference that is
        // missing.
        for (String key : new String[]{"notificationSetting", "hideOnLockSetting", "showDataUsage", "autoHideSetting", "rateUs"}) {
            assertNotNull(key, options.findPreference(key));
        }
        SwitchPreferenceCompat notification = options.findPreference("notificationSetting");
        notification.performClick();
        // packageName + "_preferences" is the file that default shared preferences use; with a
        // fallback of true, the check passes only if the click stored false.
        assertFalse(activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .getBoolean("notificationSetting", true));
    }

    @Test
    public void rateUsOpensTheStorePage() {
        MainActivity activity = open(R.id.navigation_options);
        Preference rateUs = activity.optionFragment.findPreference("rateUs");
        // Drops activities started earlier, so the next read sees only what this click starts.
        shadowOf(activity).clearNextStartedActivities();
        rateUs.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.evmeria.speedmeter", intent.getDataString());

        // Where no app opens the market link, the web store page opens.
        String web = "https://play.google.com/store/apps/details?id=com.evmeria.speedmeter";
        // A made-up browser entry that lets the web URL resolve in the shadow package manager; the
        // market URL still has no handler.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        // With this on, starting an activity that nothing resolves throws
        // ActivityNotFoundException, so the market intent now fails and the web intent is the one
        // recorded next.
        shadowOf(activity.getApplication()).checkActivities(true);
        rateUs.performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aboutShowsTheVersion() {
        MainActivity activity = open(R.id.navigation_about);
        TextView version = activity.findViewById(R.id.version);
        // With a label of "Version" the text must read "(Version 1.0)", so the test build's
        // version name has to be 1.0.
        assertEquals("(" + activity.getString(R.string.version_label) + " 1.0)", version.getText().toString());
    }
}
