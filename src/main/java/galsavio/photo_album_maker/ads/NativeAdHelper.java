/*
 * Builds AdLoader requests for native ads and binds the delivered ads into a layout placed inside
 * a caller's container. preload only fills the shared static list, using the ad unit of a numbered
 * screen. loadNativeAd also records the ad on the singleton and, once it is delivered, passes it
 * to showNativeAd, which inflates the layout and fills it through populateNativeAdView. Every
 * result arrives through a listener after the load finishes, so nothing is ready when a call
 * returns.
 */
package galsavio.photo_album_maker.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;

import galsavio.photo_album_maker.R;

/**
 * Loads native ads and shows them in a screen's ad container. Every ad loaded so far is kept in
 * nativeAds, so later screens can reuse the newest one.
 */
public class NativeAdHelper {

    /**
     * Shared by all callers and only appended to in this class, never trimmed, so the newest ad is
     * always the last element.
     */
    public static ArrayList<UnifiedNativeAd> nativeAds = new ArrayList<>();

    /** Native ad unit of each screen, by screen number minus one: 1 frames, 2 share, 3 settings. */
    private static final int[] AD_UNIT_IDS = {
            R.string.frames_native_id,
            R.string.share_native_id,
            R.string.settings_native_id
    };

    /**
     * Shared instance, so loadedAd persists across screens.
     */
    private static NativeAdHelper instance;

    /** The ad that the last loadNativeAd brought, or null while none has arrived. */
    private UnifiedNativeAd loadedAd;

    /**
     * Creates the instance on the first call and returns that same one afterwards.
     */
    public static NativeAdHelper getInstance() {
        if (instance == null) {
            instance = new NativeAdHelper();
        }
        return instance;
    }

    /** Loads one native ad for the screen's ad unit into nativeAds. */
    public void preload(Context context, int screen) {
        // screen is 1-based: screen 2 reads AD_UNIT_IDS[1], the share unit, while 0 or anything
        // above 3 throws ArrayIndexOutOfBoundsException.
        AdLoader adLoader = new AdLoader.Builder(context, context.getString(AD_UNIT_IDS[screen - 1]))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Only a successful load adds to the list; there is no failure listener
                        // here, so a failed preload changes nothing.
                        nativeAds.add(unifiedNativeAd);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shows the loading text and starts a load. The ad is shown in the container when it arrives;
     * a failed load hides the loading text and the container. Returns the ad at hand, null while
     * none has arrived.
     */
    public UnifiedNativeAd loadNativeAd(final Context context, final FrameLayout container, final TextView loadingText, String adUnitId) {
        // Shown before the request goes out; either showNativeAd or the failure listener hides it
        // again.
        loadingText.setVisibility(View.VISIBLE);
        AdLoader adLoader = new AdLoader.Builder(context, adUnitId)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Stored on the shared instance so that a later call can return it.
                        loadedAd = unifiedNativeAd;
                        nativeAds.add(unifiedNativeAd);
                        showNativeAd(context, container, loadingText, unifiedNativeAd);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // On failure the whole ad area is hidden rather than left empty with a
                        // loading message.
                        loadingText.setVisibility(View.GONE);
                        container.setVisibility(View.GONE);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
        // The load is asynchronous, so at this point loadedAd still holds what an earlier call's
        // listener stored, or null on the very first call.
        return loadedAd;
    }

    /** Puts the ad, in the native-ad layout, into the container and hides the loading text. */
    public void showNativeAd(Context context, FrameLayout container, TextView loadingText, UnifiedNativeAd nativeAd) {
        // Inflated without a parent; it is attached to the container by addView below.
        View adLayout = LayoutInflater.from(context).inflate(R.layout.unified_native_recylerview_layout, null);
        UnifiedNativeAdView adView = adLayout.findViewById(R.id.ad);
        populateNativeAdView(nativeAd, adView);
        // Clears any earlier ad or placeholder so the container holds only this ad.
        container.removeAllViews();
        container.addView(adLayout);
        loadingText.setVisibility(View.GONE);
    }

    /** Binds the ad's headline, body and call to action to the view and registers the ad with it. */
    public void populateNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // The asset views are registered before setNativeAd so the SDK ties impressions and clicks
        // to them.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
        ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        // Called last, once the text is set and the asset views are registered.
        adView.setNativeAd(nativeAd);
    }
}
