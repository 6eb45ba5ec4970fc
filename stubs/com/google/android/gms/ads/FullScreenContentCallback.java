package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's full-screen content callback: told when a shown ad is dismissed or
 * cannot be shown.
 */
public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    /**
     * The library passes an AdError here, not a LoadAdError.
     */
    public void onAdFailedToShowFullScreenContent(LoadAdError error) {
    }
}
