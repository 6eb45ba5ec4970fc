package com.evmeria.speedmeter;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import base.BaseActivity;
import app.statistics.StatisticFragment;

import com.evmeria.speedmeter.ui.about.AboutFragment;
import com.evmeria.speedmeter.ui.home.HomeFragment;
import com.evmeria.speedmeter.ui.options.OptionFragment;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import u6.g_2;

public class MainActivity extends BaseActivity {

    public StatisticFragment appHelper;

    public long lastBackPressTime = 0;
    public AboutFragment aboutFragment;
    public OptionFragment optionFragment;
    public HomeFragment homeFragment;
    public BottomNavigationView bottomNavigation;

    /**
     * Places the given fragment in the nav_host_fragment_activity_main container through a
     * transaction on y.a.m. The fragments passed in are the instances created in onCreate, so the
     * same objects are reused.
     */
    public final void showFragment(Fragment fragment) {
        FragmentManager fragmentManager = y.a.m;
        BackStackRecord transaction = new BackStackRecord(fragmentManager);
        transaction.e(R.id.nav_host_fragment_activity_main, fragment);
        transaction.c(null);
        transaction.g();
    }

    @Override
    public final void onBackPressed() {
        // Exit needs two presses within 2000 ms. Example: a press at t=10000 only shows the toast;
        // a press at 11500 exits because 12000 > 11500; a press at 12500 shows the toast again.
        // Since lastBackPressTime starts at 0, the first press always shows the toast.
        if (lastBackPressTime + 2000 > System.currentTimeMillis()) {

            super.onBackPressed();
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
        A().x(toolbar);
        bottomNavigation = findViewById(R.id.nav_view);
        aboutFragment = new AboutFragment();
        optionFragment = new OptionFragment();
        homeFragment = new HomeFragment();
        appHelper = new StatisticFragment();
        // All four fragments are created before the first one is shown, and home is shown first.
        showFragment(homeFragment);

        bottomNavigation.setOnItemSelectedListener(new g_2.b_2() {

        });
    }
}
