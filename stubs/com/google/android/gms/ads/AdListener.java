/*
 * Stand-in for Google Mobile Ads (no registry serves the SDK): this stand-in never serves an ad.
 */
package com.google.android.gms.ads;

/**
 * Receives the events of an ad. As in the SDK, each event does nothing unless a subclass
 * overrides it, so a listener overrides only the events it cares about.
 */
public abstract class AdListener {

    /** Called on the main thread when a load fails; errorCode is one of AdRequest.ERROR_CODE_*. */
    public void onAdFailedToLoad(int errorCode) {
    }

    /** Called on the main thread when the user closes a full-screen ad. */
    public void onAdClosed() {
    }
}
