package q4;

import h4.j_2;

/**
 * Stand-in for the ad SDK's interstitial load callback: l on a load error, t with the loaded ad.
 */
public abstract class b_2 {
    public void l(j_2 error) {
    }

    public void t(Object ad) {
    }
}
