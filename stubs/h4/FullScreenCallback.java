package h4;

/**
 * Stand-in for the ad SDK's full-screen content callback: told when a shown ad is dismissed or
 * cannot be shown.
 */
public abstract class FullScreenCallback {
    public void onAdDismissed() {
    }

    public void onAdFailedToShow(j_2 error) {
    }
}
