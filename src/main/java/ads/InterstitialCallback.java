package ads;

import com.evmeria.speedmeter.ui.home.HomeFragment;

import h4.FullScreenCallback;
import h4.j_2;

/**
 * Clears the home screen's interstitial once it is dismissed or fails to show, so that it is not
 * shown twice.
 */
public final class InterstitialCallback extends FullScreenCallback {
    public final HomeFragment fragment;

    public InterstitialCallback(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onAdDismissed() {
        fragment.interstitialAd = null;
    }

    @Override
    public void onAdFailedToShow(j_2 error) {
        fragment.interstitialAd = null;
    }
}
