/*
 * Keeps at most one InterstitialAd per screen number in a static SparseArray. showAd either shows
 * a ready ad and waits for it to close, or moves on at once and stores a new load for the next
 * request. The caller's listener is called exactly once per showAd, on either path.
 */
package galsavio.photo_album_maker.util;

import android.app.Activity;
import android.util.SparseArray;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import galsavio.photo_album_maker.R;

/**
 * Shows an interstitial ad between screens. Each asking screen (1 frames, 2 creations and share,
 * 3 settings) has its own ad unit and its own ad, loaded ahead for the next time it asks.
 */
public class AdDisplayHelper {

    /** Ad unit of each asking screen, by screen number minus one. */
    private static final int[] AD_UNIT_IDS = {
            R.string.frames_interstitial_id,
            R.string.creations_interstitial_id,
            R.string.settings_interstitial_id
    };

    /**
     * Keyed by screen number, which starts at 1, unlike the array of ad units.
     */
    private static final SparseArray<InterstitialAd> interstitialAds = new SparseArray<>();

    /**
     * Shows the ad loaded for this screen and calls listener.onComplete() once it is closed.
     * With no ad loaded, calls onComplete() at once and starts a load for the next time.
     */
    public static void showAd(Activity activity, final AdCompletionListener listener, int screen) {
        // Outside the range 1 to 3, get finds nothing and the else branch's array lookup throws.
        InterstitialAd interstitialAd = interstitialAds.get(screen);
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            // A new listener is set on each show, so only the latest caller is told when the ad
            // closes.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    listener.onComplete();
                }
            });
            interstitialAd.show();
        } else {
            // The caller moves on first, so a missing ad never holds up the next screen.
            listener.onComplete();
            // Built on the application context so the stored ad is not tied to this activity.
            InterstitialAd nextAd = new InterstitialAd(activity.getApplicationContext());
            nextAd.setAdUnitId(activity.getString(AD_UNIT_IDS[screen - 1]));
            nextAd.loadAd(new AdRequest.Builder().build());
            // Replaces any ad still loading for this screen; a later call shows it only once
            // isLoaded() is true.
            interstitialAds.put(screen, nextAd);
        }
    }

    /** Drops the ads held for every screen. */
    public static void release() {
        // A later showAd for a screen finds nothing and starts a new load.
        interstitialAds.clear();
    }

    public interface AdCompletionListener {
        void onComplete();
    }
}
