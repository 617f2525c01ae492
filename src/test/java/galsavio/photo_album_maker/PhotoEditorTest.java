/*
 * Runs the photo editor PhotoFramesActivity as a user would, with native graphics so drawn pixels
 * can be read back. setUp resets the static state the editor reads: the double-tap flag,
 * sourceType 2, selectedFrame 2 and the released ad. It also makes AsyncTasks run inline, writes a
 * 40x30 PNG to external storage, and registers the Gallery provider that answers every query with
 * that file's path, then builds the editor. Tests pick photos by answering the editor's
 * ACTION_PICK with a content URI of that provider and touch views with synthetic MotionEvents.
 * They then check slot layout params, the sticker layer's children, the saved file and the
 * broadcasts.
 */
package galsavio.photo_album_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;

import galsavio.photo_album_maker.a.FrameAdapter;
import galsavio.photo_album_maker.activity.Frames_Activity;
import galsavio.photo_album_maker.activity.MyShareActivity;
import galsavio.photo_album_maker.activity.PhotoFramesActivity;
import galsavio.photo_album_maker.activity.TextActivity;
import galsavio.photo_album_maker.sticker.StickerView;
import galsavio.photo_album_maker.util.AdDisplayHelper;
import galsavio.photo_album_maker.view.MyImageView;
import galsavio.photo_album_maker.view.MyImageView1;

/** The photo editor opened on frame 3 of group 2, run as a user would. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorTest {

	/** The gallery: one photo whose column (DATA unless a test says) holds a real PNG's path. */
	public static class Gallery extends ContentProvider {
		/**
		 * These are static because Robolectric creates the provider instance itself; tests set
		 * them before a query runs. A column other than DATA leaves the editor with no file path
		 * to read.
		 */
		static String path, column;

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			// Projection, selection and sort order are ignored: every query gets one row with one
			// column.
			MatrixCursor c = new MatrixCursor(new String[]{column});
			c.addRow(new Object[]{path});
			return c;
		}
		@Override public String getType(Uri u) { return "image/png"; }
		/**
		 * The remaining methods are no-ops; the editor only ever queries.
		 */
		@Override public Uri insert(Uri u, ContentValues v) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	private PhotoFramesActivity editor;

	@Before
	public void setUp() throws Exception {
		AdDisplayHelper.release();
		MyImageView.doubleTapped = false;
		Frames_Activity.sourceType = 2;
		PhotoFramesActivity.selectedFrame = 2;
		// AsyncTasks then run on the calling thread, so loading and saving finish inside the call,
		// and only their posted UI work needs an idle.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		File png = new File(Environment.getExternalStorageDirectory(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// These 40x30 dimensions are what the gallery test later expects on screen.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Gallery.path = png.getAbsolutePath();
		Gallery.column = MediaStore.Images.Media.DATA;
		Robolectric.setupContentProvider(Gallery.class, "test.gallery");
		editor = Robolectric.buildActivity(PhotoFramesActivity.class).setup().get();
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void touch(View v, int action, float x, float y) {
		// Down time and event time are equal and meta state is 0; the coordinates are relative to
		// the view.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static void press(View v) {
		// A down and up at the same point, with no move between them, counts as a tap.
		touch(v, MotionEvent.ACTION_DOWN, 1, 1);
		touch(v, MotionEvent.ACTION_UP, 1, 1);
	}

	private ShadowActivity.IntentForResult nextForResult() {
		return shadowOf(editor).getNextStartedActivityForResult();
	}

	private RelativeLayout.LayoutParams slot(int id) {
		return (RelativeLayout.LayoutParams) editor.findViewById(id).getLayoutParams();
	}

	private RelativeLayout stickerLayer() {
		return editor.findViewById(R.id.framelayout);
	}

	/**
	 * Draws the laid-out view into a bitmap of its own size and reads the pixel offset from the
	 * centre; with a zero-size view createBitmap would fail.
	 */
	private int pixelAtCentre(View v, int dx, int dy) {
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		return b.getPixel(v.getWidth() / 2 + dx, v.getHeight() / 2 + dy);
	}

	@Test
	public void tapOnFrameThreeOfGroupTwoOpensTwoSlotsPlacedByItsMargins() {
		Frames_Activity frames = Robolectric.buildActivity(Frames_Activity.class).setup().get();
		idle();
		RecyclerView two = frames.findViewById(R.id.twoframes);
		// Position 2 is the third frame of the two-photo group.
		two.findViewHolderForAdapterPosition(2).itemView.performClick();
		idle();
		Intent started = shadowOf(frames).getNextStartedActivity();
		assertEquals(PhotoFramesActivity.class.getName(), started.getComponent().getClassName());
		// The editor reads these statics on start, so the tap must leave them at group 2, frame 2.
		assertEquals(2, Frames_Activity.sourceType);
		assertEquals(2, PhotoFramesActivity.selectedFrame);

		editor = Robolectric.buildActivity(PhotoFramesActivity.class, started).setup().get();
		idle();
		// Expected margins come from the display size with integer division; for a 320 by 470
		// display, slot one's right margin is 40 and its top margin 78, and slot two's top margin
		// is 235 + 12 = 247.
		int w = editor.getResources().getDisplayMetrics().widthPixels;
		int h = editor.getResources().getDisplayMetrics().heightPixels;
		assertEquals(h / 6, slot(R.id.img1_lay).topMargin);
		assertEquals(w / 8, slot(R.id.img1_lay).rightMargin);
		assertEquals(w / 8, slot(R.id.img2_lay).leftMargin);
		assertEquals(h / 2 + h / 38, slot(R.id.img2_lay).topMargin);
		assertTrue(editor.findViewById(R.id.img1).getWidth() > 0);
		assertTrue(editor.findViewById(R.id.img2).getHeight() > 0);
		// Slots three and four get no size, so this frame holds exactly two photos.
		assertEquals(0, editor.findViewById(R.id.img3_lay).getWidth());
		assertEquals(0, editor.findViewById(R.id.img4_lay).getHeight());
	}

	@Test
	public void photoPickedFromTheGalleryShowsInSlotOne() {
		// An empty slot starts the gallery pick with request code 1 rather than reacting as a
		// photo.
		editor.findViewById(R.id.img1).performClick();
		ShadowActivity.IntentForResult pick = nextForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1, pick.requestCode);

		// The editor resolves this URI through the Gallery provider, reads the DATA path and
		// decodes the PNG at that path.
		shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://test.gallery/images/1")));
		idle();
		MyImageView photo = editor.findViewById(R.id.img1);
		assertTrue(photo.hasImage);
		Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
		// The drawable keeps the photo's own 40x30 size; fitting to the slot happens through the
		// view, not by scaling the bitmap.
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());

		// A provider that gives no file path leaves the next slot empty.
		Gallery.column = MediaStore.Images.Media.DISPLAY_NAME;
		pickPhoto(R.id.img2);
		// Slot two is a MyImageView1, and without a path it never receives an image.
		assertFalse(((MyImageView1) editor.findViewById(R.id.img2)).hasImage);
	}

	@Test
	public void dragMovesThePhoto() {
		MyImageView photo = editor.findViewById(R.id.img1);
		// The image is set directly, so no gallery pick is involved.
		photo.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		// A drag from (10,10) to (40,50) moves by (30,40), which must end up as the matrix
		// translation, so the starting translation is zero.
		touch(photo, MotionEvent.ACTION_DOWN, 10, 10);
		touch(photo, MotionEvent.ACTION_MOVE, 40, 50);
		touch(photo, MotionEvent.ACTION_UP, 40, 50);
		float[] values = new float[9];
		photo.getImageMatrix().getValues(values);
		assertEquals(30f, values[Matrix.MTRANS_X], 0.01f);
		assertEquals(40f, values[Matrix.MTRANS_Y], 0.01f);
	}

	@Test
	public void doubleTapAndYesOpensTheGalleryForSlotOneAgain() {
		MyImageView photo = editor.findViewById(R.id.img1);
		photo.setImageBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888));
		// Two taps in quick succession count as a double tap on a filled slot, which asks through
		// a dialog whether to replace the photo.
		press(photo);
		press(photo);
		assertTrue(PhotoFramesActivity.alertDialog.isShowing());
		PhotoFramesActivity.alertDialog.findViewById(R.id.yes).performClick();
		ShadowActivity.IntentForResult pick = nextForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(1, pick.requestCode);
		// Answering Yes also clears the static double-tap flag, or the next tap would be taken as
		// a second tap.
		assertFalse(MyImageView.doubleTapped);
	}

	@Test
	public void framesPanelTapReplacesTheSlots() {
		View panel = editor.findViewById(R.id.frames_view);
		// The frames panel starts INVISIBLE and a press on the frames button shows it.
		assertEquals(View.INVISIBLE, panel.getVisibility());
		press(editor.findViewById(R.id.frames));
		assertEquals(View.VISIBLE, panel.getVisibility());
		idle();
		RecyclerView list = editor.findViewById(R.id.frames_recyler);
		// Choosing position 0 sets selectedFrame to 0 and moves the slots at once, without a
		// looper idle.
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		int w = editor.getResources().getDisplayMetrics().widthPixels;
		int h = editor.getResources().getDisplayMetrics().heightPixels;
		assertEquals(0, PhotoFramesActivity.selectedFrame);
		// The float division is truncated; for a width of 320 it gives 47.05, so the margin is 47.
		assertEquals((int) (w / 6.8f), slot(R.id.img1_lay).leftMargin);
		assertEquals(h / 2, slot(R.id.img2_lay).topMargin);

		// The list builds the same rows in its second mode.
		FrameAdapter second = new FrameAdapter(editor, FrameSets.frameGroup1, FrameSets.FrameSetKind.FRAMES1, null);
		// The view holder is created directly on the existing list without binding, so this checks
		// only that the row layout has the iv image.
		assertTrue(second.onCreateViewHolder(list, 0).itemView.findViewById(R.id.iv) instanceof ImageView);
	}

	/** Taps the empty slot and answers the gallery with the test photo. */
	private void pickPhoto(int slotId) {
		// The next for-result intent after the click is the gallery pick for this slot, and it is
		// answered with the same test photo.
		editor.findViewById(slotId).performClick();
		shadowOf(editor).receiveResult(nextForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://test.gallery/images/1")));
		idle();
	}

	private void assertPhotoFillsItsSlot(int photoId, int slotId) {
		View photo = editor.findViewById(photoId);
		View slot = editor.findViewById(slotId);
		// A photo view must match its slot exactly in both dimensions, not just fit inside it.
		assertEquals(slot.getWidth(), photo.getWidth());
		assertEquals(slot.getHeight(), photo.getHeight());
	}

	@Test
	public void eachPhotoKeepsItsOwnSlotSizeThroughAFrameChange() {
		// The editor is rebuilt on frame 0 of group 4, since sourceType and selectedFrame are read
		// when it starts.
		Frames_Activity.sourceType = 4;
		PhotoFramesActivity.selectedFrame = 0;
		editor = Robolectric.buildActivity(PhotoFramesActivity.class).setup().get();
		idle();
		pickPhoto(R.id.img1);
		pickPhoto(R.id.img2);
		assertPhotoFillsItsSlot(R.id.img1, R.id.img1_lay);
		assertPhotoFillsItsSlot(R.id.img2, R.id.img2_lay);

		press(editor.findViewById(R.id.frames));
		idle();
		RecyclerView list = editor.findViewById(R.id.frames_recyler);
		// Switching to frame 3 changes the slot sizes; each photo must follow its own slot rather
		// than keep the old size.
		list.findViewHolderForAdapterPosition(3).itemView.performClick();
		idle();
		assertPhotoFillsItsSlot(R.id.img1, R.id.img1_lay);
		assertPhotoFillsItsSlot(R.id.img2, R.id.img2_lay);
	}

	/** Adds sticker 2 through the stickers button and the Stickers screen. */
	private StickerView addStickerTwo() {
		// The stickers button starts the Stickers screen for a result with request code 10.
		press(editor.findViewById(R.id.stickers));
		ShadowActivity.IntentForResult request = nextForResult();
		assertEquals(Stickers.class.getName(), request.intent.getComponent().getClassName());
		assertEquals(10, request.requestCode);
		Stickers stickers = Robolectric.buildActivity(Stickers.class, request.intent).setup().get();
		idle();
		RecyclerView grid = stickers.findViewById(R.id.stickers_grid);
		// Position 1 is sticker 2, and tapping it finishes Stickers with RESULT_OK.
		grid.findViewHolderForAdapterPosition(1).itemView.performClick();
		assertTrue(stickers.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(stickers).getResultCode());
		// The result is delivered with null data, and one sticker view must still be added to the
		// layer.
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
		idle();
		assertEquals(1, stickerLayer().getChildCount());
		return (StickerView) stickerLayer().getChildAt(0);
	}

	@Test
	public void pickedStickerAppearsInEditMode() {
		StickerView sticker = addStickerTwo();
		// sticker_2 is a blue square on a 96x128 px image; the green handle sits on its bottom right
		// corner
		assertEquals(Color.rgb(0x1E, 0x88, 0xE5), pixelAtCentre(sticker, 0, 0));
		// (48, 64) is half of 96 by 128, which is the bottom right corner of the sticker image
		// measured from the centre.
		assertEquals(Color.rgb(0x43, 0xA0, 0x47), pixelAtCentre(sticker, 48, 64));
	}

	@Test
	public void deletedStickerComesBackWithUndo() {
		StickerView sticker = addStickerTwo();
		View undo = editor.findViewById(R.id.undo);
		assertFalse(undo.isClickable());
		// Centre minus half the image size is the image's top left corner, where a touch deletes
		// the sticker; for a 300 by 400 view that is (102, 136).
		float x = sticker.getWidth() / 2f - 48;
		float y = sticker.getHeight() / 2f - 64;
		touch(sticker, MotionEvent.ACTION_DOWN, x, y);
		// Deletion happens on ACTION_DOWN alone, with no UP needed, and it makes undo clickable.
		assertEquals(0, stickerLayer().getChildCount());
		assertTrue(undo.isClickable());
		undo.performClick();
		// Undo restores the same view instance, not a copy, and then disables itself again.
		assertEquals(sticker, stickerLayer().getChildAt(0));
		assertFalse(undo.isClickable());
	}

	@Test
	public void textFromTextActivityAppearsAsASticker() {
		press(editor.findViewById(R.id.text));
		ShadowActivity.IntentForResult request = nextForResult();
		assertEquals(TextActivity.class.getName(), request.intent.getComponent().getClassName());
		Bitmap text = Bitmap.createBitmap(60, 20, Bitmap.Config.ARGB_8888);
		text.eraseColor(Color.RED);
		// TextActivity hands its result through this static bitmap, so the test sets it instead of
		// running TextActivity.
		TextActivity.resultBitmap = text;
		shadowOf(editor).receiveResult(request.intent, Activity.RESULT_OK, null);
		idle();
		StickerView sticker = (StickerView) stickerLayer().getChildAt(0);
		// The red text bitmap becomes a sticker whose centre pixel is red.
		assertEquals(Color.RED, pixelAtCentre(sticker, 0, 0));
	}

	@Test
	public void doneSavesThePageAndOpensTheShareScreen() {
		// With AsyncTasks inline, saving finishes during the press, and the idle runs the posted
		// start of the share screen.
		press(editor.findViewById(R.id.done));
		idle();
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(MyShareActivity.class.getName(), share.getComponent().getClassName());
		// The path_2 extra carries the saved file's path; the file must lie in the app's folder
		// under external storage and must not be empty.
		File saved = new File(share.getStringExtra("path_2"));
		assertEquals(new File(Environment.getExternalStorageDirectory(), "Photo Album Maker"),
				saved.getParentFile());
		assertTrue(saved.length() > 0);
		// The first broadcast asks the media scanner to index exactly that saved file.
		Intent scan = shadowOf(editor.getApplication()).getBroadcastIntents().get(0);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved), scan.getData());
	}

	@Test
	public void framesOpenedOfflineListEveryFrameAndTheAdSlotOnceOnline() {
		ConnectivityManager manager = (ConnectivityManager) editor.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The online network info is kept so it can be restored after the screen is built offline.
		NetworkInfo online = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		Frames_Activity frames = Robolectric.buildActivity(Frames_Activity.class).setup().get();
		idle();
		RecyclerView one = frames.findViewById(R.id.oneframe);
		// Going back online before relayout means the adapter, asked again, includes the ad slot.
		shadowOf(manager).setActiveNetworkInfo(online);
		one.requestLayout();
		idle();
		// The ad slot at position 6 moves frame 6 to position 7, and the last frame to 8.
		assertEquals(FrameSets.frameGroup1[6], frameLoadedAt(one, 7));
		// The last frame moves from position 7 to position 8.
		assertEquals(FrameSets.frameGroup1[7], frameLoadedAt(one, 8));
	}

	/** The frame id that a cell of the list is loading, read from its Glide request. */
	private static Object frameLoadedAt(RecyclerView list, int position) {
		// Reads the frame Glide was asked to load for this cell from the thumbnail's current
		// request.
		ImageView thumb = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.themenum);
		Object request = new DrawableImageViewTarget(thumb).getRequest();
		// The request's private field full holds the main request, and its model field holds what
		// was passed to load; these are Glide internal names, so this helper depends on them.
		return ReflectionHelpers.getField(ReflectionHelpers.getField(request, "full"), "model");
	}
}
