/*
 * Hosts the app's screens: a toolbar, a bottom navigation bar and one fragment container whose
 * content showFragment swaps. onCreate creates the four fragments once and shows the home one. The
 * navigation listener then maps each selected item to one of those same instances. Back handling
 * asks for a second press within two seconds before the activity closes.
 */
package com.evmeria.speedmeter;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.speed.ServiceStarter;
import app.statistics.StatisticFragment;

import com.evmeria.speedmeter.ui.about.AboutFragment;
import com.evmeria.speedmeter.ui.home.HomeFragment;
import com.evmeria.speedmeter.ui.options.OptionFragment;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;

public class MainActivity extends ServiceStarter {

    public StatisticFragment statisticFragment;

    /**
     * Time in milliseconds of the last back press that only showed the exit toast; starting at 0
     * means a first press shows the toast.
     */
    public long lastBackPressTime = 0;
    public AboutFragment aboutFragment;
    public OptionFragment optionFragment;
    public HomeFragment homeFragment;
    public BottomNavigationView bottomNavigation;

    /**
     * Places the given fragment in the nav_host_fragment_activity_main container through a
     * fragment transaction. The fragments passed in are the instances created in onCreate, so the
     * same objects are reused.
     */
    public final void showFragment(Fragment fragment) {
        // Every switch adds a back stack entry, including the first home screen from onCreate.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.nav_host_fragment_activity_main, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public final void onBackPressed() {
        // Exits only when this press comes less than 2000 ms after the recorded one: with 10,000
        // recorded, a press at 11,500 exits, while one at 12,500 shows the toast again and records
        // 12,500.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {

            super.onBackPressed();
            // finish closes the activity even when super only popped a fragment back stack entry,
            // so fragment switches are not undone one by one.
            finish();

        } else {
            Toast.makeText(this, getResources().getString(R.string.app_exit_toast), Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MaterialToolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        bottomNavigation = findViewById(R.id.nav_view);
        aboutFragment = new AboutFragment();
        optionFragment = new OptionFragment();
        homeFragment = new HomeFragment();
        statisticFragment = new StatisticFragment();
        showFragment(homeFragment);

        // Any item id other than statistics, options and about falls through to the home fragment;
        // returning true lets the bar mark the item as selected.
        bottomNavigation.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.navigation_statistics) {
                    showFragment(statisticFragment);
                } else if (id == R.id.navigation_options) {
                    showFragment(optionFragment);
                } else if (id == R.id.navigation_about) {
                    showFragment(aboutFragment);
                } else {
                    showFragment(homeFragment);
                }
                return true;
            }
        });
    }
}
