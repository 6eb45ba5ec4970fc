/*
 * Preference click handler that builds a store link from the host fragment's package name and
 * opens it with an ACTION_VIEW intent.
 */
package rating;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.preference.Preference;

import com.evmeria.speedmeter.ui.options.OptionFragment;

/**
 * Opens this app's store page, in the web store when no app can open the market link.
 */
public final class RateUsClickListener implements Preference.OnPreferenceClickListener {
    public final OptionFragment fragment;

    public RateUsClickListener(OptionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        String packageName = fragment.requireContext().getPackageName();
        try {
            // Tried first; if no activity can handle the market scheme, startActivity throws
            // ActivityNotFoundException.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            // The web URL carries the same id; if it also has no handler, the exception
            // propagates.
            fragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
        // Returning true reports the click as handled.
        return true;
    }
}
