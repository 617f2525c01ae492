/*
 * Stand-in for Google Mobile Ads (no registry serves the SDK): this stand-in never serves an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Loads native ads for one ad unit. Every load reports "no fill" to the AdListener given with
 * withAdListener; the native-ad listener is never called, since no ad is ever served.
 */
public final class AdLoader {

    private final AdListener adListener;

    private AdLoader(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        request.reportNoFill(adListener);
    }

    public static final class Builder {

        private AdListener adListener;

        /**
         * The context and ad unit ID are ignored in this stub, unlike the SDK, which requests ads
         * for that unit.
         */
        public Builder(Context context, String adUnitId) {
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(adListener);
        }
    }
}
