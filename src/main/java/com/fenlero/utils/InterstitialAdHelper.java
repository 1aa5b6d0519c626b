package com.fenlero.utils;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenlero.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Loads the interstitial of R.string.interstitialAd and shows it as soon as it has loaded. When to
 * show one, and the premium check, are up to the callers.
 */
public class InterstitialAdHelper {
    private static final String TAG = "InterstitialAdHelper";

    public static void initialize(Context context) {
        MobileAds.initialize(context);
    }

    /**
     * A failed load is only logged; nothing is shown then.
     */
    public void showInterstitialAd(Activity activity) {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(activity, activity.getString(R.string.interstitialAd), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAd.show(activity);
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        Log.d(TAG, "Interstitial ad failed to load");
                    }
                });
    }
}
