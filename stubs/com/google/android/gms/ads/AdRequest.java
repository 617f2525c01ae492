/*
 * Stand-in for Google Mobile Ads (no registry serves the SDK): this stand-in never serves an ad.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/**
 * One ad request, made with {@link Builder}. No ad is there to serve, so every load made with it
 * reports "no fill".
 */
public final class AdRequest {

    /** The error code a load reports when no ad is there to serve. */
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Reports "no fill" to the listener, posted on the main looper as the SDK does. */
    void reportNoFill(final AdListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Targeting has nothing to choose from here, so the builder keeps none of it. */
    public static final class Builder {

        /**
         * The device ID is dropped here, while the SDK records it so that device is served test
         * ads.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder tagForChildDirectedTreatment(boolean tagForChildDirectedTreatment) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
