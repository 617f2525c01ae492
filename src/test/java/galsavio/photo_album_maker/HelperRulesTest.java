/*
 * Checks three helper rules: how PermissionHelper classifies a refused storage answer, that
 * AdDisplayHelper.showAd completes at once when no ad is loaded, and that a failed NativeAdHelper
 * load hides its views. setUp clears the static ad state (the nativeAds list and AdDisplayHelper's
 * held ad). That state outlives a single test, so without this a leftover ad could change the
 * outcome. It then builds an ExitActivity, which serves only as a host activity. The answer helper
 * passes a result straight to PermissionHelper and records each listener callback.
 */
package galsavio.photo_album_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import galsavio.photo_album_maker.ads.NativeAdHelper;
import galsavio.photo_album_maker.exitpage.ExitActivity;
import galsavio.photo_album_maker.permission.PermissionHelper;
import galsavio.photo_album_maker.util.AdDisplayHelper;

/** The rules under the launcher's jobs (permission answers, ads that never come). */
@RunWith(RobolectricTestRunner.class)
public class HelperRulesTest {
    /**
     * Every answer reports on this pair in this order; the second test turns the rationale flag
     * off for index 1 alone.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * One refusal per STORAGE entry; results must have the same length as the permissions array
     * passed with them.
     */
    private static final int[] DENIED = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};

    private Activity activity;

    @Before
    public void setUp() {
        NativeAdHelper.nativeAds.clear();
        AdDisplayHelper.release();
        activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
    }

    /**
     * A grant is recorded as a null entry, so get(0) is the first outcome whether it was a grant
     * or a denial reason.
     */
    private List<PermissionHelper.DenialReason> answer(int[] results) {
        final List<PermissionHelper.DenialReason> reasons = new ArrayList<>();
        PermissionHelper.onRequestPermissionsResult(activity, PermissionHelper.REQUEST_CODE, STORAGE, results,
                new PermissionHelper.ResultListener() {
                    @Override
                    public void onGranted() {
                        reasons.add(null);
                    }

                    @Override
                    public void onDenied(PermissionHelper.DenialReason reason) {
                        reasons.add(reason);
                    }
                });
        return reasons;
    }

    @Test
    public void denialIsNeverAskAgainOnlyWhenTheSystemWillNotAskAndThenTellsTheUser() {
        // init gives PermissionHelper the app name that later appears in the never-ask-again
        // toast.
        PermissionHelper.init(activity, "Photo Album Maker");
        // With the rationale flag on for both permissions, the system would still ask again, so a
        // refusal counts as a plain DENIED and no toast is shown.
        for (String permission : STORAGE) {
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        assertEquals(PermissionHelper.DenialReason.DENIED, answer(DENIED).get(0));
        assertNull(ShadowToast.getTextOfLatestToast());

        // Clearing the flag for just one of the two permissions is enough to turn the same refusal
        // into NEVER_ASK_AGAIN, which also shows a toast naming the app and Settings.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE[1], false);
        assertEquals(PermissionHelper.DenialReason.NEVER_ASK_AGAIN, answer(DENIED).get(0));
        String toast = ShadowToast.getTextOfLatestToast();
        assertTrue(toast, toast.contains("Photo Album Maker") && toast.contains("Settings"));
    }

    @Test
    public void withNoAdLoadedShowAdCompletesAtOnceEveryTime() {
        // A one-element array lets the anonymous listener change the count.
        final int[] completed = {0};
        AdDisplayHelper.AdCompletionListener listener = new AdDisplayHelper.AdCompletionListener() {
            @Override
            public void onComplete() {
                completed[0]++;
            }
        };
        // setUp released any ad, so the listener runs before showAd returns and the count is
        // already 1.
        AdDisplayHelper.showAd(activity, listener, 1);
        assertEquals(1, completed[0]);
        // The load started for the next time fails (no fill), so the next ask completes at once too.
        shadowOf(Looper.getMainLooper()).idle();
        AdDisplayHelper.showAd(activity, listener, 1);
        assertEquals(2, completed[0]);
    }

    @Test
    public void failedNativeLoadHidesLoadingTextAndContainer() {
        // loading starts GONE so the test can see loadNativeAd switch it to VISIBLE before any
        // result arrives.
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout container = new FrameLayout(context);
        TextView loading = new TextView(context);
        loading.setVisibility(View.GONE);
        // No ad is ready at the moment of the call, so null comes back and the request stays
        // pending.
        assertNull(NativeAdHelper.getInstance().loadNativeAd(context, container, loading,
                context.getString(R.string.share_native_id)));
        assertEquals(View.VISIBLE, loading.getVisibility());

        // Idling the main looper delivers the failed load; only then do the text and container go
        // GONE, and the failed ad is not kept in nativeAds.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());
        assertEquals(View.GONE, container.getVisibility());
        assertTrue(NativeAdHelper.nativeAds.isEmpty());
    }
}
