/*
 * Exercises TextActivity. Typing into the text field, choosing a cell in the font grid and picking
 * a colour in the picker dialog all feed the preview TextView; OK turns the preview into
 * TextActivity.resultBitmap, cropped to its visible pixels, and finishes with RESULT_OK.
 * resultBitmap is static, so it is cleared before each test and read after the activity finishes.
 * Every action is followed by idling the main looper so that listeners and dialogs have run. The
 * picker is driven by finding a swatch by its background colour in the dialog's view tree, tapping
 * it, and then pressing the dialog's positive or negative button.
 */
package galsavio.photo_album_maker.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import galsavio.photo_album_maker.R;

/** The text screen (caption, font grid, colour picker, cropped result bitmap). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextActivityTest {
	private TextActivity activity;

	@Before
	public void setUp() {
		// The static outlives a test, so it is reset before the activity is built; otherwise a
		// stale bitmap could pass the null checks.
		TextActivity.resultBitmap = null;
		activity = Robolectric.buildActivity(TextActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private TextView preview() {
		return activity.findViewById(R.id.preview);
	}

	private void type(String text) {
		((EditText) activity.findViewById(R.id.text_enter)).setText(text);
		idle();
	}

	private void clickOk() {
		activity.findViewById(R.id.ok).performClick();
		idle();
	}

	/** Opens the picker from the screen's colour button. */
	private AlertDialog openPicker() {
		activity.findViewById(R.id.colorPickerForText).performClick();
		idle();
		// Takes the last alert dialog Robolectric saw; the colour button must have opened one.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	/** Taps the picker's swatch of the given colour. */
	private static void tapSwatch(View root, int color) {
		View swatch = findSwatch(root, color);
		assertNotNull("no swatch " + Integer.toHexString(color), swatch);
		swatch.performClick();
	}

	private static View findSwatch(View v, int color) {
		// A swatch is any clickable view whose background is a ColorDrawable of exactly this ARGB
		// value; the search goes depth first and returns the first match.
		if (v.hasOnClickListeners() && v.getBackground() instanceof ColorDrawable
				&& ((ColorDrawable) v.getBackground()).getColor() == color) {
			return v;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View found = findSwatch(((ViewGroup) v).getChildAt(i), color);
				if (found != null) return found;
			}
		}
		return null;
	}

	private void pickColor(int color, int button) {
		AlertDialog dialog = openPicker();
		tapSwatch(dialog.getWindow().getDecorView(), color);
		// Tapping a swatch alone applies nothing; the button pressed here decides whether the
		// colour is kept.
		dialog.getButton(button).performClick();
		idle();
	}

	private static boolean visible(Bitmap b, int x, int y) {
		// Any alpha above 0 counts, so faint anti-aliased edge pixels are visible too.
		return Color.alpha(b.getPixel(x, y)) > 0;
	}

	@Test
	public void typedTextInChosenFontAndColourShowsInPreview() {
		type("Hello");
		Typeface before = preview().getTypeface();
		GridView grid = activity.findViewById(R.id.gridView);
		// Clicking position 4 must change the preview's typeface, and that cell's maincolor view
		// has a DeepSkyBlue background.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		idle();
		assertNotSame(before, preview().getTypeface());
		View cell = grid.getChildAt(4).findViewById(R.id.maincolor);
		assertEquals(activity.getColor(R.color.DeepSkyBlue), ((ColorDrawable) cell.getBackground()).getColor());

		pickColor(Color.RED, DialogInterface.BUTTON_POSITIVE);

		assertEquals("Hello", preview().getText().toString());
		assertEquals(Color.RED, preview().getCurrentTextColor());
	}

	@Test
	public void okReturnsCaptionCroppedToItsRedPixels() {
		type("Hello");
		pickColor(Color.RED, DialogInterface.BUTTON_POSITIVE);
		clickOk();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		Bitmap b = TextActivity.resultBitmap;
		assertNotNull(b);
		// The crop leaves the bitmap smaller than the preview in both directions.
		assertTrue(b.getWidth() < preview().getWidth() && b.getHeight() < preview().getHeight());
		boolean top = false, bottom = false, left = false, right = false, red = false;
		for (int y = 0; y < b.getHeight(); y++) {
			for (int x = 0; x < b.getWidth(); x++) {
				if (!visible(b, x, y)) continue;
				int p = b.getPixel(x, y);
				// Visible pixels carry no green or blue, so only the red caption was drawn, and at
				// least one of them is fully opaque red.
				assertEquals(0, Color.green(p));
				assertEquals(0, Color.blue(p));
				red |= Color.red(p) == 255 && Color.alpha(p) == 255;
				// Each flag records a visible pixel on that edge; all four together mean the crop
				// left no transparent margin.
				top |= y == 0;
				bottom |= y == b.getHeight() - 1;
				left |= x == 0;
				right |= x == b.getWidth() - 1;
			}
		}
		assertTrue("red pixels", red);
		assertTrue("no empty margin", top && bottom && left && right);
	}

	@Test
	public void okWithNothingTypedAsksForTextAndReturnsNothing() {
		clickOk();

		// Empty text shows a toast and keeps the activity open with no result set.
		assertEquals("Please enter some text", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
		assertNull(TextActivity.resultBitmap);
	}

	@Test
	public void pickerCancelKeepsColourAndPickerOpensOnCurrentColour() {
		type("Hello");
		pickColor(Color.RED, DialogInterface.BUTTON_NEGATIVE);
		// The negative button discards the tapped red, so the colour stays the default white, and
		// typing again keeps it.
		assertEquals(Color.WHITE, preview().getCurrentTextColor());
		type("Hello!");
		assertEquals(Color.WHITE, preview().getCurrentTextColor());

		pickColor(Color.BLUE, DialogInterface.BUTTON_POSITIVE);
		AlertDialog dialog = openPicker();
		// Reopening the picker and confirming without a tap keeps blue, so the picker opens on the
		// current colour.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Color.BLUE, preview().getCurrentTextColor());
		type("Hello!!");
		assertEquals(Color.BLUE, preview().getCurrentTextColor());
	}

	@Test
	public void pickerOffersNoTransparentColour() {
		AlertDialog dialog = openPicker();
		assertNull(findSwatch(dialog.getWindow().getDecorView(), Color.TRANSPARENT));
	}

	@Test
	public void captionWithNoVisiblePixelsReturnsNullBitmap() {
		// A single space draws no visible pixels, so OK still returns RESULT_OK but leaves
		// resultBitmap null.
		type(" ");
		clickOk();

		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(TextActivity.resultBitmap);

		// OK before the screen is laid out: the preview has no size to draw.
		activity = Robolectric.buildActivity(TextActivity.class).create().get();
		type("Hello");
		clickOk();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertNull(TextActivity.resultBitmap);
	}

	@Test
	public void cropTransparentKeepsExactlyTheVisibleBounds() {
		Bitmap b = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
		b.setPixel(10, 5, Color.RED);
		// The visible bounds are (10,5) to (59,24) inclusive, giving 50 x 20; a pixel with alpha 1
		// counts as visible, and the red pixel lands at (0,0).
		b.setPixel(59, 24, 0x01000000);
		Bitmap cropped = activity.cropTransparent(b);
		assertEquals(50, cropped.getWidth());
		assertEquals(20, cropped.getHeight());
		assertEquals(Color.RED, cropped.getPixel(0, 0));
	}
}
