package com.evmeria.speedmeter.ui.options;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.a_2;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import com.evmeria.speedmeter.R;

import rating.RateUsClickListener;

/**
 * Preference screen inflated from R.xml.layout, with a click listener on the "rateUs" entry.
 */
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
    public final void X(String str) {
        PreferenceScreen preferenceScreen1;
        PreferenceManager preferenceManager = this.g0;
        // Needs the manager that super.onCreate sets up; without it a RuntimeException is thrown.
        if (preferenceManager != null) {
            // Inflate the preference hierarchy and install it as this fragment's screen
            Context context = this.R();
            // The e flag is true only while the hierarchy is inflated and attached, and is cleared
            // just after.
            preferenceManager.e = true;
            n2.f_2 preferenceInflater = new n2.f_2(context, preferenceManager);
            XmlResourceParser xml = context.getResources().getXml(R.xml.layout);
            PreferenceGroup root;
            try {
                root = preferenceInflater.c(xml);
            } finally {
                // Closes the parser even if inflation throws.
                xml.close();
            }
            PreferenceScreen screen = (PreferenceScreen) root;
            Preference preference = screen;
            preference.m(preferenceManager);
            SharedPreferences.Editor editor = preferenceManager.d;
            if (editor != null) {
                editor.apply();
            }
            preferenceManager.e = false;
            boolean changed = false;
            // With a key, that nested entry becomes the root and must be a PreferenceScreen,
            // otherwise IllegalArgumentException. With null, the whole inflated screen is used.
            if (str != null) {
                preference = screen.z(str);
                if (!(preference instanceof PreferenceScreen)) {
                    throw new IllegalArgumentException(a_2.b("Preference object with key ", str, " is not a PreferenceScreen"));
                }
            }
            preferenceScreen1 = (PreferenceScreen) preference;
            PreferenceGroup currentScreen = this.g0.g;
            // The old screen gets p() only when it is replaced; installing the same screen again
            // changes nothing.
            if (preferenceScreen1 != currentScreen) {
                if (currentScreen != null) {
                    currentScreen.p();
                }
                this.g0.g = preferenceScreen1;
                changed = true;
            }
            if (changed && preferenceScreen1 != null) {
                this.i0 = true;
                // Posts message 1 only when j0 is set and none is queued, so repeated calls don't
                // stack messages.
                if (this.j0 && !this.l0.hasMessages(1)) {
                    this.l0.obtainMessage(1).sendToTarget();
                }
            }
        } else {
            throw new RuntimeException("This should be called after super.onCreate.");
        }

        Preference rateUs = c("rateUs");
        rateUs.n = new RateUsClickListener(this);
    }


    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {


    }

}
