/*
 * Shows the settings screen built from the R.xml.layout preference resource and wires its "rateUs"
 * entry to a RateUsClickListener that receives this fragment. onCreateView only defers to
 * PreferenceFragmentCompat, and the shared-preference change callback has an empty body.
 */
package com.evmeria.speedmeter.ui.options;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.evmeria.speedmeter.R;

import rating.RateUsClickListener;

public class OptionFragment extends PreferenceFragmentCompat implements
        SharedPreferences.OnSharedPreferenceChangeListener {


    public static final int defaultValue = 0;

    @Override
    public final View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        return super.onCreateView(inflater, container, savedInstanceState);

    }


    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setPreferencesFromResource(R.xml.layout, rootKey);

        // The resource must contain a "rateUs" preference. Otherwise findPreference returns null
        // and the next line throws NullPointerException.
        Preference rateUs = findPreference("rateUs");
        rateUs.setOnPreferenceClickListener(new RateUsClickListener(this));
    }


    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {


    }

}
