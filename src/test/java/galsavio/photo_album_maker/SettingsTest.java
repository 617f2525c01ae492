/*
 * Drives the settings activity under Robolectric and checks three things together: the preference
 * widgets, the default shared preferences and the static fields of SunsetClock. Each test resets
 * those statics, opens the screen, then clicks preference rows through the screen's ListView,
 * idling the main looper after every click so that listeners and dialogs have run before anything
 * is asserted. The sparks preference opens an AlertDialog whose rows pair a name with an image.
 * Touch and stars are checked to stay opposite whichever one is clicked, and also when only one is
 * stored before opening. The sharing row is checked to start a chooser around a plain-text send
 * intent.
 */
package galsavio.photo_album_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import galsavio.photo_album_maker.ads.NativeAdHelper;

/** The settings screen (sparks list with images, touch and stars kept opposite, share). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SettingsTest {
	/**
	 * Set by open(); every helper that reads the screen needs open() to have run first.
	 */
	private PhotoSettings activity;

	@Before
	public void setUp() {
		// SunsetClock's modes are static and outlive a test, so each test starts in touch mode
		// with spark style "0"; NativeAdHelper's static ad list is emptied as well.
		SunsetClock.touchMode = true;
		SunsetClock.starMode = false;
		SunsetClock.sparkStyle = "0";
		NativeAdHelper.nativeAds.clear();
	}

	/**
	 * Robolectric's main looper is paused, so queued work such as preference listeners and dialog
	 * shows runs only when the looper is idled.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void open() {
		// setup() takes the activity through create, start and resume, so the preference list
		// exists before any row is read.
		activity = Robolectric.buildActivity(PhotoSettings.class).setup().get();
		idle();
	}

	private SharedPreferences prefs() {
		// Tests write here before open() to stand for stored values, since this default store is
		// the one the screen reads on opening.
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Clicks the preference's row in the screen's list. */
	private int click(String key) {
		ListView list = activity.getListView();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows are compared by identity with the preference object, so a key with no row in
			// the list ends in the AssertionError below; the index is returned so callers can
			// rebuild that row.
			if (adapter.getItem(i) == activity.findPreference(key)) {
				// No view is passed; the position alone picks the preference that gets the click.
				list.performItemClick(null, i, adapter.getItemId(i));
				idle();
				return i;
			}
		}
		throw new AssertionError("no row for " + key);
	}

	private boolean checked(String key) {
		return ((CheckBoxPreference) activity.findPreference(key)).isChecked();
	}

	private AlertDialog openSparksList() {
		click("sparks");
		// Takes the last dialog Robolectric saw shown, so nothing else may open a dialog between
		// the click and this line.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private static boolean shows(ImageView view, int drawableId) {
		// Compares pixels rather than drawable objects, so a row's image matches the resource even
		// when it was loaded separately; both drawables must be BitmapDrawables or the casts
		// throw.
		return ((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(
				((BitmapDrawable) view.getContext().getDrawable(drawableId)).getBitmap());
	}

	@Test
	public void sparksListShowsEntriesWithImagesAndCurrentOneChecked() {
		open();
		// With nothing stored, both the summary and the checked row (index 1) show White; the
		// label is prefixed with "Sparks:" and two spaces.
		assertEquals("Sparks:  White", activity.findPreference("sparks").getSummary().toString());
		ListView list = openSparksList().getListView();
		String[] names = { "Random", "White", "Pink", "Sky blue", "Love", "Star" };
		// Row 0 (Random) shows the same star image as row 5.
		int[] images = { R.drawable.star_particle, R.drawable.white_particle, R.drawable.pink_particle,
				R.drawable.skyblue_particle, R.drawable.love_particle, R.drawable.star_particle };
		assertEquals(6, list.getAdapter().getCount());
		for (int i = 0; i < 6; i++) {
			View row = list.getAdapter().getView(i, null, list);
			CheckedTextView text = row.findViewById(R.id.check);
			assertEquals(names[i], text.getText().toString());
			assertEquals(i == 1, text.isChecked());
			assertTrue("image of row " + i, shows((ImageView) row.findViewById(R.id.smallImage), images[i]));
		}
	}

	@Test
	public void choosingTheThirdParticleShowsItInTheSummaryAndSetsTheStyle() {
		open();
		AlertDialog dialog = openSparksList();
		// Position 3 is Sky blue: choosing it closes the dialog and sets the summary, the static
		// style and the stored value, which is the string "3".
		dialog.getListView().performItemClick(null, 3, 3);
		idle();
		assertFalse(dialog.isShowing());
		assertEquals("Sparks:  Sky blue", activity.findPreference("sparks").getSummary().toString());
		assertEquals("3", SunsetClock.sparkStyle);
		assertEquals("3", prefs().getString("sparks", null));
		// The list opens on the stored choice.
		View row = openSparksList().getListView().getAdapter().getView(3, null, null);
		assertTrue(((CheckedTextView) row.findViewById(R.id.check)).isChecked());
	}

	@Test
	public void storedSparksValueIsSummarisedOnOpen() {
		// commit() writes synchronously, so the value is in place before the activity reads it.
		prefs().edit().putString("sparks", "5").commit();
		open();
		assertEquals("Sparks:  Star", activity.findPreference("sparks").getSummary().toString());
		assertEquals("5", ((ListPreference) activity.findPreference("sparks")).getValue());
		// Opening alone copies the stored value into SunsetClock.sparkStyle; no click is needed.
		assertEquals("5", SunsetClock.sparkStyle);
	}

	@Test
	public void untickingTouchTicksStarsAndTickingItAgainUnticksThem() {
		open();
		assertTrue(checked("touch"));
		assertFalse(checked("stars"));
		// Unticking touch ticks stars, flips both statics and writes the stars key; the second
		// click reverses all three.
		click("touch");
		assertFalse(checked("touch"));
		assertTrue(checked("stars"));
		assertTrue(SunsetClock.starMode);
		assertFalse(SunsetClock.touchMode);
		assertTrue(prefs().getBoolean("stars", false));

		click("touch");
		assertTrue(checked("touch"));
		assertFalse(checked("stars"));
		assertFalse(SunsetClock.starMode);
		assertTrue(SunsetClock.touchMode);
		// The default of true makes this fail if the key were missing rather than stored as false.
		assertFalse(prefs().getBoolean("stars", true));
	}

	@Test
	public void tickingStarsUnticksTouch() {
		open();
		click("stars");
		assertFalse(checked("touch"));
		assertTrue(checked("stars"));
		assertTrue(SunsetClock.starMode);
		// Clicking stars writes the opposite value under the touch key.
		assertFalse(prefs().getBoolean("touch", true));
	}

	@Test
	public void storedTouchOffOpensInStarMode() {
		// Only touch=false is stored; opening derives stars as its opposite, ticks it, sets
		// starMode and stores it too.
		prefs().edit().putBoolean("touch", false).commit();
		open();
		assertFalse(checked("touch"));
		assertTrue(checked("stars"));
		assertTrue(SunsetClock.starMode);
		assertTrue(prefs().getBoolean("stars", false));
	}

	@Test
	public void sharePreferenceOpensSendChooserWithShareText() {
		open();
		// The returned row index is reused to rebuild the sharing row and check its recommend
		// image.
		int row = click("sharing");
		ListView list = activity.getListView();
		View shareRow = list.getAdapter().getView(row, null, list);
		assertTrue(shows((ImageView) shareRow.findViewById(R.id.recommend_image), R.mipmap.share1));

		// Robolectric records the started intent instead of launching it; it is a chooser wrapping
		// the send intent.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.share_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		// The text is the prefix and content strings joined with nothing between them.
		assertEquals(activity.getString(R.string.share_text_prefix) + activity.getString(R.string.share_text_content),
				send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Maker: https://"));
	}
}
