/*
 * Stand-in for Google Mobile Ads (no registry serves the SDK): this stand-in never serves an ad.
 */
package com.google.android.gms.ads.formats;

/**
 * A native ad's assets. The stand-in never makes one; the app only declares and binds them.
 */
public abstract class UnifiedNativeAd {

    /**
     * Only three of the SDK's asset getters are declared here.
     */
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    /** Receives each native ad that an AdLoader loads. */
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
