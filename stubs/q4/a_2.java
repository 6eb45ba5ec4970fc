package q4;

import android.app.Activity;
import android.content.Context;

import h4.FullScreenCallback;
import h4.e_2;
import h4.j_2;

/**
 * Stand-in for the ad SDK's interstitial ad. No ad network is reached: every load ends in a load
 * error unless a test has put an ad in {@link #testAd}. Showing an ad dismisses it at once.
 */
public class a_2 {
    /** Only a test sets this; it is then the ad the next loads deliver. */
    public static a_2 testAd;

    public FullScreenCallback callback;

    public static void b(Context context, String adUnitId, e_2 request, b_2 loadCallback) {
        if (testAd != null) {
            loadCallback.t(testAd);
        } else {
            loadCallback.l(new j_2(3, "No ad to show: ads are a stand-in here."));
        }
    }

    public void c(FullScreenCallback callback) {
        this.callback = callback;
    }

    public void e(Activity activity) {
        if (callback != null) {
            callback.onAdDismissed();
        }
    }
}
