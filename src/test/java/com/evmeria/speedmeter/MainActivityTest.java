/*
 * Robolectric checks of MainActivity as a whole: the first screen, its toolbar and the service it
 * starts, switching fragments through the bottom navigation, and the double back press needed to
 * exit. shown idles the main looper before asking the fragment manager which fragment sits in the
 * nav host, because fragment transactions are committed asynchronously.
 */
package com.evmeria.speedmeter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evmeria.speedmeter.service.NetworkSpeedService;
import com.google.android.material.appbar.MaterialToolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    static Fragment shown(MainActivity activity) {
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main);
    }

    @Test
    public void launchShowsHomeWithToolbarAndStartsTheService() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // The activity's own homeFragment instance is the one hosted.
        assertSame(activity.homeFragment, shown(activity));
        MaterialToolbar toolbar = activity.findViewById(R.id.toolbar);
        // A title set through the support action bar appearing on the MaterialToolbar shows that
        // the toolbar is installed as the action bar.
        activity.getSupportActionBar().setTitle("Speed");
        assertEquals("Speed", toolbar.getTitle().toString());
        // Launching alone starts NetworkSpeedService.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(NetworkSpeedService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void eachBottomNavigationItemShowsItsFragment() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Selecting an item through the view triggers the same switch a tap would.
        activity.bottomNavigation.setSelectedItemId(R.id.navigation_statistics);
        assertSame(activity.statisticFragment, shown(activity));
        activity.bottomNavigation.setSelectedItemId(R.id.navigation_options);
        assertSame(activity.optionFragment, shown(activity));
        activity.bottomNavigation.setSelectedItemId(R.id.navigation_about);
        assertSame(activity.aboutFragment, shown(activity));
        activity.bottomNavigation.setSelectedItemId(R.id.navigation_home);
        assertSame(activity.homeFragment, shown(activity));
    }

    @Test
    public void backNeedsTwoPressesWithinTwoSeconds() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // The first press only shows the exit toast and keeps the activity.
        activity.onBackPressed();
        assertEquals(activity.getString(R.string.app_exit_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press, made immediately after, finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
