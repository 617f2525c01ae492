/*
 * Stand-in for Google Mobile Ads (no registry serves the SDK): this stand-in never serves an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

/**
 * A full-screen ad. Every load reports "no fill" to the listener, so the ad is never loaded and
 * show() only warns, as the SDK does for an unloaded ad.
 */
public final class InterstitialAd {

    private String adUnitId;
    private AdListener adListener;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    /**
     * The SDK throws if no ad unit ID was set before loading, while this stub reports no fill
     * regardless.
     */
    public void loadAd(AdRequest request) {
        request.reportNoFill(adListener);
    }

    /** No load ever succeeds here, so no ad is ever ready to show. */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
        Log.w("Ads", "The interstitial " + adUnitId + " has not loaded; nothing to show.");
    }
}
