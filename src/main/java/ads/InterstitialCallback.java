/*
 * Full-screen callback tied to one HomeFragment. When the shown interstitial is dismissed or fails
 * to show, it sets that fragment's interstitialAd field to null.
 */
package ads;

import com.evmeria.speedmeter.ui.home.HomeFragment;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Clears the home screen's interstitial once it is dismissed or fails to show, so that it is not
 * shown twice.
 */
public final class InterstitialCallback extends FullScreenContentCallback {
    public final HomeFragment fragment;

    public InterstitialCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        fragment.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShowFullScreenContent(LoadAdError error) {
        // A failed show clears the ad the same way a dismissal does.
        fragment.interstitialAd = null;
    }
}
