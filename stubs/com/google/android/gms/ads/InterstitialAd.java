/*
 * Stand-in for Google Mobile Ads (no registry serves the SDK): this stand-in never serves an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

/**
 * A full-screen ad. Every load reports "no fill" to the listener, posted on the main looper as the
 * SDK does, so the ad is never loaded and show() only warns, as the SDK does for an unloaded ad.
 */
public final class InterstitialAd {

    private static final String TAG = "Ads";

    private final Context context;
    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** No load ever succeeds here, so no ad is ever ready to show. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w(TAG, "The interstitial " + adUnitId + " has not loaded; nothing to show.");
    }
}
