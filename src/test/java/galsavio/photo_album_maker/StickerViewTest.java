/*
 * Checks StickerView's touch handling, using a 100 x 50 bitmap laid out in a 400 x 400 view. Each
 * OperationListener callback is recorded in calls and each flipped bitmap in flipped. Touches are
 * built as raw MotionEvents and dispatched straight to the view, so down() is a tap that returns
 * what the down event reported, and drag() is a down, one move and an up. Tests use setInEdit to
 * tell first touches, which ask for edit, apart from touches made in edit, which act on the
 * delete, flip and resize controls at the sticker's corners.
 */
package galsavio.photo_album_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galsavio.photo_album_maker.sticker.StickerView;

/**
 * StickerView's touch rules. A 100 x 50 sticker centred in a 400 x 400 view spans
 * x 150..250, y 175..225; delete is on (150,175), flip on (250,175), the handle on (250,225).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerViewTest {

	private final List<String> calls = new ArrayList<>();
	private final List<Bitmap> flipped = new ArrayList<>();
	private final Bitmap bitmap = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
	private StickerView sticker;

	@Before
	public void setUp() {
		sticker = new StickerView(RuntimeEnvironment.getApplication());
		sticker.setBitmap(bitmap);
		sticker.layout(0, 0, 400, 400);
		sticker.setOperationListener(new StickerView.OperationListener() {
			@Override public void onDelete() { calls.add("delete"); }
			// A call made with a different view is recorded as "?", so a wrong argument shows up
			// in the list.
			@Override public void onDeselect(StickerView s) { calls.add(s == sticker ? "deselect" : "?"); }
			@Override public void onEdit(StickerView s) { calls.add(s == sticker ? "edit" : "?"); }
			@Override public void onFlip(Bitmap b) { flipped.add(b); }
		});
	}

	private boolean touch(int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Both times are the same uptime and the meta state is 0; only the action and the position
		// vary between events.
		return sticker.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private boolean down(float x, float y) {
		boolean consumed = touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		return consumed;
	}

	private void drag(float x0, float y0, float x1, float y1) {
		touch(MotionEvent.ACTION_DOWN, x0, y0);
		touch(MotionEvent.ACTION_MOVE, x1, y1);
		touch(MotionEvent.ACTION_UP, x1, y1);
	}

	@Test
	public void touchOnStickerNotInEditAsksForEditAndBodyDragMovesIt() {
		// The drag asks for edit once and moves the body 60 px right, to x 210..310, so 160 now
		// misses it and 300 hits it.
		drag(200, 200, 260, 200);
		assertEquals(Arrays.asList("edit"), calls);
		assertFalse(down(160, 200));
		assertTrue(down(300, 200));
	}

	@Test
	public void touchOutsideStickerIsNotConsumedAndDeselectsOnlyInEdit() {
		// Outside the sticker the down is never consumed; only in edit mode does it also report a
		// deselect.
		assertFalse(down(20, 20));
		assertTrue(calls.isEmpty());
		sticker.setInEdit(true);
		assertFalse(down(20, 20));
		assertEquals(Arrays.asList("deselect"), calls);
	}

	@Test
	public void touchOnStickerInEditDoesNotAskForEditAgain() {
		sticker.setInEdit(true);
		assertTrue(down(200, 200));
		assertTrue(calls.isEmpty());
	}

	@Test
	public void deleteAndFlipControlsActOnlyInEdit() {
		// Out of edit, the delete corner counts as a body touch and only asks for edit.
		down(150, 175);
		assertEquals(Arrays.asList("edit"), calls);
		assertTrue(flipped.isEmpty());
		calls.clear();
		sticker.setInEdit(true);
		assertTrue(down(150, 175));
		assertEquals(Arrays.asList("delete"), calls);
		// The flip corner is consumed; the first flip passes the original bitmap, and after
		// setFlipBitmap the next flip passes the mirror, both checked by identity.
		assertTrue(down(250, 175));
		Bitmap mirror = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
		sticker.setFlipBitmap(mirror);
		down(250, 175);
		assertEquals(2, flipped.size());
		assertSame(bitmap, flipped.get(0));
		assertSame(mirror, flipped.get(1));
	}

	@Test
	public void handleDragScalesAndRotatesAboutTheCentre() {
		sticker.setInEdit(true);
		// (50,25) from the centre turned a quarter clockwise and doubled is (-50,100)
		drag(250, 225, 150, 300);
		// Dragging the handle fires no callback.
		assertTrue(calls.isEmpty());
		// now x 150..250, y 100..300
		assertTrue(down(200, 290));
		// x 280 lies past the right edge at 250 once the sticker has turned.
		assertFalse(down(280, 200));
	}

	@Test
	public void nullBitmapTakesNoTouch() {
		sticker.setBitmap(null);
		sticker.setInEdit(true);
		// With no bitmap, even the centre of the view is not consumed and no callback fires.
		assertFalse(down(200, 200));
		assertTrue(calls.isEmpty());
	}
}
