/*
 * Robolectric tests that write real PNG files under the external storage folder, start
 * MyCreationsActivity or MyShareActivity on them, click their views, and then check files on disk,
 * toasts, dialogs, started intents and activity results. Each helper that starts work idles the
 * main looper for a second, so posted and delayed tasks run before the assertions. Static state
 * that lasts across tests, namely the deleted flag, the shared native-ad list and FileProvider's
 * root cache, is reset in setUp.
 */
package galsavio.photo_album_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.Map;

import javax.imageio.ImageIO;

import galsavio.photo_album_maker.activity.LunchSettings;
import galsavio.photo_album_maker.activity.MyCreationsActivity;
import galsavio.photo_album_maker.activity.MyShareActivity;
import galsavio.photo_album_maker.ads.NativeAdHelper;

/** The My Creations grid and the share screen, driven through their own views. */
@RunWith(RobolectricTestRunner.class)
public class CreationsAndShareTest {
    private File folder;

    @Before
    public void setUp() {
        // The folder the screens list and save into; the tests create files here before starting
        // an activity.
        folder = new File(Environment.getExternalStorageDirectory() + "/Photo Album Maker");
        MyShareActivity.isDeleted = false;
        NativeAdHelper.nativeAds.clear();
        // FileProvider caches its roots per authority; each test has a new external storage folder.
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
    }

    /**
     * Creates missing parent folders and writes a real 8×8 black PNG, so image decoding gets valid
     * data; returns the same file for chaining.
     */
    private static File png(File file) throws IOException {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static void idle() {
        // One second of simulated time lets delayed posts run as well as immediate ones.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static GridView grid(Activity activity) {
        return (GridView) activity.findViewById(R.id.creations_gridview);
    }

    /** Taps the cell at position and returns the intent that opens the share screen. */
    private static Intent tap(MyCreationsActivity activity, int position) {
        GridView grid = grid(activity);
        // getChildAt needs the cells already laid out, which creationsShowOneCellPerPng checks
        // through getChildCount.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        idle();
        // The tap does not start the screen in the test; the intent is only recorded here and read
        // back.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static MyShareActivity share(Intent intent) {
        // setup() runs create, start and resume, so the views and listeners exist before any
        // click.
        MyShareActivity activity = Robolectric.buildActivity(MyShareActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static MyShareActivity share(File file) {
        // Only path_2 is set; with no other extras the share screen opens in save mode, as
        // saveWritesOneCopyThenSaysAlreadySaved shows.
        return share(new Intent().putExtra("path_2", file.getAbsolutePath()));
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private String[] savedCopies() {
        // Counts only names like image_7.png; source files such as page1.png are left out.
        return folder.list((dir, name) -> name.matches("image_\\d+\\.png"));
    }

    /** My Creations opened on a folder holding two saved pages. */
    private MyCreationsActivity creationsWithTwoPages() throws IOException {
        png(new File(folder, "page1.png"));
        png(new File(folder, "page2.png"));
        MyCreationsActivity activity = Robolectric.buildActivity(MyCreationsActivity.class).setup().get();
        idle();
        return activity;
    }

    @Test
    public void creationsShowOneCellPerPng() throws IOException {
        MyCreationsActivity activity = creationsWithTwoPages();

        // The adapter count and the laid-out child count are both checked, so the data and the
        // drawn cells agree.
        assertEquals(2, grid(activity).getAdapter().getCount());
        assertEquals(2, grid(activity).getChildCount());
        assertEquals(View.GONE, activity.findViewById(R.id.noImage).getVisibility());
    }

    @Test
    public void noCreationsShowsEmptyStateAndToast() throws IOException {
        MyCreationsActivity activity = Robolectric.buildActivity(MyCreationsActivity.class).setup().get();
        idle();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.noImage).getVisibility());
        assertEquals("You don't have any Creations", ShadowToast.getTextOfLatestToast());

        // A folder that cannot be listed (here a file in its place) shows the same.
        assertTrue(folder.delete() && folder.createNewFile());
        activity = Robolectric.buildActivity(MyCreationsActivity.class).setup().get();
        // No idle here, so the empty state must already be set once setup returns.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.noImage).getVisibility());
    }

    @Test
    public void tapOpensShareScreenInSavedModeOnThatFile() throws IOException {
        MyCreationsActivity activity = creationsWithTwoPages();

        Intent intent = tap(activity, 1);
        assertEquals(MyShareActivity.class.getName(), intent.getComponent().getClassName());
        // The extra holds the folder path joined with the adapter's item, so adapter items are
        // bare file names.
        assertEquals(new File(folder, (String) grid(activity).getAdapter().getItem(1)).getPath(),
                intent.getStringExtra("path_2"));

        MyShareActivity shareActivity = share(intent);
        // Opened from the grid, the shared button reads Delete and save_lay is shown.
        assertEquals("Delete", ((TextView) shareActivity.findViewById(R.id.tv_app_name3)).getText().toString());
        assertEquals(View.VISIBLE, shareActivity.findViewById(R.id.save_lay).getVisibility());
    }

    @Test
    public void deleteYesRemovesFileAndDropsCell() throws IOException {
        MyCreationsActivity creations = creationsWithTwoPages();
        // Read before the delete, so the check below proves the other file is the one left.
        String kept = (String) grid(creations).getAdapter().getItem(1);
        Intent intent = tap(creations, 0);
        File file = new File(intent.getStringExtra("path_2"));

        MyShareActivity shareActivity = share(intent);
        click(shareActivity, R.id.delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Clicked without idling; the assertions below need the delete and finish to happen within
        // the click.
        dialog.findViewById(R.id.yes).performClick();

        assertFalse(file.exists());
        // RESULT_OK is what tells the grid a file went away.
        assertEquals(Activity.RESULT_OK, shadowOf(shareActivity).getResultCode());
        assertTrue(shareActivity.isFinishing());

        // Hands the share screen's result back to the grid as its onActivityResult would get it;
        // the grid must then show only the kept file.
        shadowOf(creations).receiveResult(intent, Activity.RESULT_OK, shadowOf(shareActivity).getResultIntent());
        assertEquals(1, grid(creations).getAdapter().getCount());
        assertEquals(kept, grid(creations).getAdapter().getItem(0));
    }

    @Test
    public void deleteNoKeepsFile() throws IOException {
        File file = png(new File(folder, "page1.png"));
        // isfrom set to true gives the delete flow without going through the grid.
        MyShareActivity shareActivity = share(new Intent().putExtra("path_2", file.getPath()).putExtra("isfrom", true));

        click(shareActivity, R.id.delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.no).performClick();

        assertTrue(file.exists());
        assertFalse(dialog.isShowing());
        assertFalse(shareActivity.isFinishing());
        // Declining must leave the file, the screen and the static flag unchanged.
        assertFalse(MyShareActivity.isDeleted);
    }

    @Test
    public void saveWritesOneCopyThenSaysAlreadySaved() throws IOException {
        // The source name has no underscore, so savedCopies does not count it; only the new copy
        // matches.
        MyShareActivity shareActivity = share(png(new File(folder, "1700000000000image.png")));
        assertEquals("Save", ((TextView) shareActivity.findViewById(R.id.tv_app_name3)).getText().toString());
        // In save mode the same button reads Save and save_lay is hidden.
        assertEquals(View.GONE, shareActivity.findViewById(R.id.save_lay).getVisibility());

        click(shareActivity, R.id.delete);
        assertEquals(1, savedCopies().length);

        // A second save on the same screen writes nothing and only shows a toast, so the count
        // stays at one.
        click(shareActivity, R.id.delete);
        assertEquals("Already saved..!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedCopies().length);
    }

    @Test
    public void saveTakesANameNoEarlierCopyHas() throws IOException {
        MyShareActivity shareActivity = share(png(new File(folder, "page1.png")));
        // Takes every name from image_0 to image_9999 except image_42, leaving 9999 files.
        for (int i = 0; i < 10000; i++)
            if (i != 42) assertTrue(new File(folder, "image_" + i + ".png").createNewFile());
        click(shareActivity, R.id.delete);
        assertTrue(new File(folder, "image_42.png").length() > 0);
        // 9999 plus one gives 10000, so the save filled the one gap, image_42, rather than taking
        // a name past the range.
        assertEquals(10000, savedCopies().length);
    }

    @Test
    public void setWallpaperCopiesImageAndOpensLiveWallpaperPreview() throws IOException {
        MyShareActivity shareActivity = share(png(new File(folder, "page1.png")));
        click(shareActivity, R.id.setwall);

        // The copy goes to a fixed name in a hidden subfolder.
        File wallpaper = new File(folder, ".wallpaper/wallpaper.png");
        assertTrue(wallpaper.length() > 0);
        // The preference stores the copy's absolute path, not the source image's path.
        assertEquals(wallpaper.getAbsolutePath(),
                PreferenceManager.getDefaultSharedPreferences(shareActivity).getString("bgImagePref", null));
        Intent intent = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The preview intent names SunsetClock as the live wallpaper to show.
        assertEquals(new ComponentName(shareActivity, SunsetClock.class),
                intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }

    @Test
    public void whatsAppMissingSaysSo() throws IOException {
        // Robolectric's package manager starts empty, so WhatsApp is not installed here.
        MyShareActivity shareActivity = share(png(new File(folder, "page1.png")));
        click(shareActivity, R.id.whatsapp);

        assertEquals("WhatsApp is not currently installed on your phone", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void whatsAppInstalledGetsContentUri() throws IOException {
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        MyShareActivity shareActivity = share(png(new File(folder, "page1.png")));
        // Installed after the screen is up, so the test needs the package to be checked at click
        // time.
        shadowOf(shareActivity.getPackageManager()).installPackage(whatsApp);
        click(shareActivity, R.id.whatsapp);

        Intent intent = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("com.whatsapp", intent.getPackage());
        Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The image is shared as a content URI from the app's FileProvider authority, not as a
        // file path.
        assertEquals("content", uri.getScheme());
        assertEquals(shareActivity.getString(R.string.provider), uri.getAuthority());
        // The URI path ends with the file name, so the right file is shared.
        assertTrue(uri.getPath().endsWith("/page1.png"));
    }

    @Test
    public void moreOpensChooserOverSend() throws IOException {
        MyShareActivity shareActivity = share(png(new File(folder, "page1.png")));
        click(shareActivity, R.id.more);

        Intent intent = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // The chooser wraps the real send intent, which must carry the image stream.
        Intent send = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void homeGoesToLauncherClearingTop() throws IOException {
        MyShareActivity shareActivity = share(png(new File(folder, "page1.png")));
        click(shareActivity, R.id.home);

        Intent intent = shadowOf(shareActivity).getNextStartedActivity();
        assertEquals(LunchSettings.class.getName(), intent.getComponent().getClassName());
        // CLEAR_TOP goes back to an existing LunchSettings instance in the task rather than
        // stacking a new one on top.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
