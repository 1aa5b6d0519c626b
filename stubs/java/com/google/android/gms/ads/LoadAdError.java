/*
 * Stand-in for the Google Mobile Ads SDK's LoadAdError: why an ad did not load. Here every load
 * ends with one, since no ad ever fills.
 */
package com.google.android.gms.ads;

public class LoadAdError {

    private LoadAdError() {
    }

    /** The failure every load gets from this stand-in: no ad was available. */
    public static LoadAdError noFill() {
        return new LoadAdError();
    }
}
