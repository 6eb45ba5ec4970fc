package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

/**
 * Stand-in for the ad SDK's interstitial ad. No ad network is reached: every load ends in a load
 * error unless a test has put an ad in {@link #testAd}. Showing an ad dismisses it at once.
 */
public class InterstitialAd {
    /** Only a test sets this; it is then the ad the next loads deliver. */
    public static InterstitialAd testAd;

    public FullScreenContentCallback callback;

    /**
     * Calls back before returning; the library's load reports its result asynchronously.
     */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        if (testAd != null) {
            loadCallback.onAdLoaded(testAd);
        } else {
            loadCallback.onAdFailedToLoad(new LoadAdError(3, "No ad to show: ads are a stand-in here."));
        }
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
