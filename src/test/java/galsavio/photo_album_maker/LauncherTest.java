/*
 * Drives the launcher activity LunchSettings through Robolectric as a user would. It taps the
 * cards and checks which activity or intent starts next, follows the storage permission round
 * trip, checks how the promoted-app grid fills from a built-in list or a cached JSON file, and
 * covers the offline layout and the exit page. setUp clears the static ad state and deletes the
 * ExitPageData cache file, so each test starts without cached promoted apps. Launches and taps are
 * followed by a one-second idle of the main looper so posted work and button animations finish
 * before any assertion.
 */
package galsavio.photo_album_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import galsavio.photo_album_maker.activity.Frames_Activity;
import galsavio.photo_album_maker.activity.LunchSettings;
import galsavio.photo_album_maker.activity.MyCreationsActivity;
import galsavio.photo_album_maker.ads.NativeAdHelper;
import galsavio.photo_album_maker.exitpage.ExitActivity;
import galsavio.photo_album_maker.exitpage.ExitPageData;
import galsavio.photo_album_maker.util.AdDisplayHelper;

/** The launcher's cards, promoted apps, storage permission and exit page. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    /**
     * Used only to grant both permissions on the shadow application; the activity asks for them
     * itself.
     */
    private static final String[] STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        NativeAdHelper.nativeAds.clear();
        AdDisplayHelper.release();
        // Deleting a missing file just returns false, which is ignored, so setUp works whether or
        // not a cache was written.
        new File(ExitPageData.cacheFilePath).delete();
    }

    private static void idle() {
        // idleFor runs delayed posts due within that second too, such as the end of a button
        // animation; a plain idle would leave them queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private LunchSettings launch() {
        // setup() takes the activity through create, start and resume, so its views and first
        // posted tasks exist before the idle.
        LunchSettings activity = Robolectric.buildActivity(LunchSettings.class).setup().get();
        idle();
        return activity;
    }

    /** Taps a card's button and lets the button animation end. */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls see successive
     * starts; null means nothing was started.
     */
    private static String nextClass(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** The system's permission dialog was asked for storage, and nothing else was started. */
    private static void assertRequestedStorage(Activity activity) {
        // Robolectric records the permission dialog as a started ACTION_REQUEST_PERMISSIONS
        // intent, and reading it here consumes it, so callers can then check that nothing else
        // followed.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    private static void answer(Activity activity, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Gives every requested permission the same result and passes the original request code
        // back, so the activity matches the answer to its own request.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, result);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @Test
    public void startAsksForStorageAndGrantingOpensFrames() {
        LunchSettings activity = launch();
        // No permission is granted yet, so Start asks for storage instead of opening the frames
        // screen.
        tap(activity, R.id.starting);
        assertRequestedStorage(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The grant is set on the shadow before the answer is delivered, so a later permission
        // check agrees with the callback.
        shadowOf(app).grantPermissions(STORAGE);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(Frames_Activity.class.getName(), nextClass(activity));
    }

    @Test
    public void myCreationsOpensCreations() {
        // With storage already granted before launch, My Creations opens directly without a
        // permission request.
        shadowOf(app).grantPermissions(STORAGE);
        LunchSettings activity = launch();
        tap(activity, R.id.creating);
        assertEquals(MyCreationsActivity.class.getName(), nextClass(activity));
    }

    @Test
    public void settingsOpensPhotoSettings() {
        LunchSettings activity = launch();
        tap(activity, R.id.setting);
        assertEquals(PhotoSettings.class.getName(), nextClass(activity));
    }

    @Test
    public void rateOpensStorePage() {
        LunchSettings activity = launch();
        tap(activity, R.id.rating);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Rate starts a view intent for the app's store page rather than an activity of the app.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.sampleapps.photo_album_maker",
                intent.getDataString());
    }

    @Test
    public void builtInPromotedAppsShowWithoutCache() {
        shadowOf(app).grantPermissions(STORAGE);
        LunchSettings activity = launch();
        // No cache file exists, so cells seven to nine come from the built-in list.
        assertEquals("Screen Capture", text(activity, R.id.app_title_7));
        assertEquals("Love Photo Collage", text(activity, R.id.app_title_8));
        assertEquals("Edit Photo", text(activity, R.id.app_title_9));
    }

    @Test
    public void cachedPromotedAppsFillCellsSevenToNine() throws IOException {
        File cache = new File(ExitPageData.cacheFilePath);
        cache.getParentFile().mkdirs();
        // Builds nine entries, each with a link, a name, the path of a local icon, a remote icon
        // and a version. Cells seven to nine must show entries seven to nine; for example, i = 9
        // gives "App 9" with a link ending in app9.
        StringBuilder json = new StringBuilder("{\"data\":[");
        for (int i = 1; i <= 9; i++) {
            File icon = new File(cache.getParentFile(), "icon" + i + ".png");
            // Each local_url then names a file that exists, though the file is empty.
            icon.createNewFile();
            json.append(i > 1 ? "," : "").append("{\"app_link\":\"market://details?id=com.example.app").append(i)
                    .append("\",\"app_name\":\"App ").append(i).append("\",\"local_url\":\"").append(icon.getAbsolutePath())
                    .append("\",\"app_icon\":\"http://example.com/").append(i).append(".png\",\"version\":1}");
        }
        try (FileWriter writer = new FileWriter(cache)) {
            writer.write(json.append("]}").toString());
        }
        shadowOf(app).grantPermissions(STORAGE);
        LunchSettings activity = launch();
        assertEquals("App 7", text(activity, R.id.app_title_7));
        assertEquals("App 8", text(activity, R.id.app_title_8));
        assertEquals("App 9", text(activity, R.id.app_title_9));
        // Tapping the image in cell nine starts a view intent whose data is that entry's app_link.
        activity.findViewById(R.id.app_image_9).performClick();
        assertEquals("market://details?id=com.example.app9", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void denyingStaysAndStillFillsPromotedApps() {
        LunchSettings activity = launch();
        // Before any permission answer the grid is still empty, so filling it waits for that
        // answer.
        assertEquals("", text(activity, R.id.app_title_7));
        tap(activity, R.id.starting);
        assertRequestedStorage(activity);
        answer(activity, PackageManager.PERMISSION_DENIED);
        // The grid fill is posted, so the looper must run before the title can be read.
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(activity.isFinishing());
        // A refusal still fills the grid from the built-in list and leaves the launcher open.
        assertEquals("Screen Capture", text(activity, R.id.app_title_7));
    }

    @Test
    public void offlineShowsPromoAndLeavesGridEmpty() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the test makes the device offline.
        shadowOf(manager).setActiveNetworkInfo(null);
        shadowOf(app).grantPermissions(STORAGE);
        LunchSettings activity = launch();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.promo).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.popup_ad_placeholder).getVisibility());
        // Even with storage granted, being offline leaves the promoted grid empty and shows the
        // promo instead of the ad placeholder.
        assertEquals("", text(activity, R.id.app_title_7));
    }

    @Test
    public void backOpensExitPageWhereYesFinishesAndNoStays() {
        LunchSettings activity = launch();
        // Back does not finish the launcher; it starts ExitActivity for a result with request code
        // 40.
        activity.onBackPressed();
        ShadowActivity.IntentForResult exit = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertEquals(40, exit.requestCode);

        // Each ExitActivity is built from the intent the launcher sent, as the system would build
        // it.
        ExitActivity no = Robolectric.buildActivity(ExitActivity.class, exit.intent).setup().get();
        no.findViewById(R.id.no).performClick();
        assertTrue(no.isFinishing());
        // The result No set is fed back to the launcher, which stays open.
        shadowOf(activity).receiveResult(exit.intent, shadowOf(no).getResultCode(), null);
        assertFalse(activity.isFinishing());

        ExitActivity yes = Robolectric.buildActivity(ExitActivity.class, exit.intent).setup().get();
        yes.findViewById(R.id.yes).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(yes).getResultCode());
        // Only RESULT_OK from Yes makes the launcher finish.
        shadowOf(activity).receiveResult(exit.intent, shadowOf(yes).getResultCode(), null);
        assertTrue(activity.isFinishing());
    }
}
