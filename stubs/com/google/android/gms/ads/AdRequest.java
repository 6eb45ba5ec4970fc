package com.google.android.gms.ads;

/**
 * Stand-in for the ad SDK's ad request (no registry here serves the SDK). It carries nothing.
 */
public class AdRequest {

    public AdRequest(Builder builder) {
    }

    /** The request builder. */
    public static class Builder {
    }
}
