/*
 * Drives SunsetClock's wallpaper engine without a window. start() builds the service, swaps a
 * bitmap-backed FrameHolder into the engine's surface holder field, and runs the engine's create,
 * surface-created and visibility callbacks; after that, the main looper is advanced in 30 ms steps
 * to draw frames. Tests read the engine's sparks, spentSparks and stars lists by reflection and
 * compare them with pixels of the frame bitmap. The statics touchMode, starMode and sparkStyle are
 * reset before each test. Stored preferences such as touch, sparks and bgImagePref are written
 * before start() to choose the mode, the spark style and the background.
 */
package galsavio.photo_album_maker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;


import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The live wallpaper engine (background, touch sparks, falling stars, spark style). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
	/**
	 * Every frame is drawn at this size, so all pixel coordinates in the asserts fall inside 120 x
	 * 200.
	 */
	private static final int W = 120, H = 200;
	/**
	 * The opaque colour expected at a spark's centre after the sparks preference is set to "2".
	 */
	private static final int PINK = 0xFFFF69B4;
	private SunsetClock.SunsetEngine engine;
	private FrameHolder holder;

	/** Gives the engine a canvas on a bitmap in place of a window surface. */
	static class FrameHolder extends BaseSurfaceHolder {
		final Bitmap frame = Bitmap.createBitmap(W, H, Bitmap.Config.ARGB_8888);
		/**
		 * Counts unlockCanvasAndPost calls, one per drawn frame.
		 */
		int posted;

		/**
		 * Every lock draws on the same bitmap, so the frame keeps whatever the last frame painted.
		 */
		@Override public Canvas lockCanvas() { return new Canvas(frame); }
		@Override public void unlockCanvasAndPost(Canvas canvas) { posted++; }
		@Override public void onUpdateSurface() {}
		@Override public void onRelayoutContainer() {}
		/**
		 * Locking is always allowed, since no real surface has to become ready.
		 */
		@Override public boolean onAllowLockCanvas() { return true; }
		@Override public boolean isCreating() { return false; }
		@Override public void setKeepScreenOn(boolean screenOn) {}
	}

	@Before
	public void setUp() {
		SunsetClock.touchMode = true;
		SunsetClock.starMode = false;
		SunsetClock.sparkStyle = "0";
	}

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/** Creates the engine as the system would and shows it on a W x H surface. */
	private void start() throws Exception {
		engine = (SunsetClock.SunsetEngine) Robolectric.setupService(SunsetClock.class).onCreateEngine();
		holder = new FrameHolder();
		// No window here: the engine's own holder has no surface, so frames go to ours.
		Field surfaceHolder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
		surfaceHolder.setAccessible(true);
		surfaceHolder.set(engine, holder);
		// Unattached, the engine cannot answer isPreview(); becoming visible below loads the
		// background, so the per-session load is marked done.
		engine.backgroundLoaded = true;
		// Called in the system's order of create, surface created, then visible; once visible,
		// frames are already being posted.
		engine.onCreate(holder);
		engine.onSurfaceCreated(holder);
		engine.onVisibilityChanged(true);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void frames(int count) {
		// 30 ms per frame, so frames(10) advances 300 ms, which the first test shows posts exactly
		// 10 frames.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30L * count));
	}

	private void touch(float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> list(String name) throws Exception {
		// The list returned is the engine's own field, not a copy, so it shows changes made by
		// later frames.
		Field field = SunsetClock.SunsetEngine.class.getDeclaredField(name);
		field.setAccessible(true);
		return (List<T>) field.get(engine);
	}

	/**
	 * The colour at the centre of the spark drawn last. Sparks fly in random directions and their
	 * anti-aliased edges blend where they overlap, but nothing is drawn over this pixel.
	 */
	private int topSparkColour() throws Exception {
		List<WanderParticle> sparks = list("sparks");
		WanderParticle top = sparks.get(sparks.size() - 1);
		return holder.frame.getPixel(top.posX, top.posY);
	}

	@Test
	public void frameShowsTheChosenBackgroundImage() throws Exception {
		Bitmap image = Bitmap.createBitmap(60, 100, Bitmap.Config.ARGB_8888);
		image.eraseColor(Color.rgb(255, 140, 0));
		Paint green = new Paint();
		green.setColor(Color.rgb(46, 125, 50));
		// Left half orange and right half green, so the two sampled pixels show whether the image
		// was scaled to fill the width.
		new Canvas(image).drawRect(30, 0, 60, 100, green);
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "bg.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			image.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The engine reads the background's file path from bgImagePref.
		prefs().edit().putString("bgImagePref", file.getPath()).commit();

		start();
		assertTrue(holder.posted > 0);
		// One frame loop runs: 10 frames in 300 ms.
		int posted = holder.posted;
		frames(10);
		// Exactly 10 more posts proves a single frame loop is running.
		assertEquals(posted + 10, holder.posted);
		// Scaled to the 200 px height, the 60x100 image covers the 120 px width.
		assertEquals(Color.rgb(255, 140, 0), holder.frame.getPixel(10, 100));
		assertEquals(Color.rgb(46, 125, 50), holder.frame.getPixel(110, 100));
	}

	@Test
	public void backgroundFileIsDecodedAtAPowerOfTwoSampleAndClosed() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "big.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Counts the entries of /proc/self/fd, so this test needs Linux's procfs.
		int open = openFiles();
		Bitmap b = null;
		for (int i = 0; i < 10; i++)
			b = BitmapLoader.decodeSampledBitmap(RuntimeEnvironment.getApplication(), file.getPath(), 100);
		// Each decode opens the file twice. Fewer than 10 new descriptors (the JVM's own files
		// aside) means the decodes left none open.
		assertTrue(openFiles() - open < 10);
		// Two halvings from 800x600 reach 200x150 against 100.
		assertEquals(200, b.getWidth());
		assertEquals(150, b.getHeight());
	}

	private static int openFiles() {
		return new File("/proc/self/fd").list().length;
	}

	@Test
	public void touchAddsFiveSparksThatMoveOutFromIt() throws Exception {
		start();
		// In touch mode, a touch at the frame centre adds five sparks at once, before any frame is
		// drawn.
		touch(60, 100);
		List<WanderParticle> sparks = list("sparks");
		assertEquals(5, sparks.size());
		frames(1);
		assertEquals(Color.WHITE, topSparkColour());
		// With no background stored, the frame is black away from the sparks.
		assertEquals(Color.BLACK, holder.frame.getPixel(5, 5));

		Map<WanderParticle, Integer> before = new HashMap<>();
		for (WanderParticle spark : sparks)
			before.put(spark, spark.distance);
		frames(3);
		assertEquals(5, sparks.size());
		for (WanderParticle spark : sparks) {
			// Each spark's distance grows every frame and matches its real offset from the touch
			// within 1.5 px, allowing for integer positions.
			assertTrue(spark.distance > before.get(spark));
			double away = Math.hypot(spark.posX - 60, spark.posY - 100);
			assertEquals(spark.distance, away, 1.5);
		}
	}

	@Test
	public void fadedSparksAreDiscardedAndLaterTouchesAddFewer() throws Exception {
		start();
		touch(60, 100);
		// 40 frames (1.2 s) are enough for all five sparks to fade; faded sparks are moved to
		// spentSparks rather than dropped.
		frames(40);
		assertTrue(list("sparks").isEmpty());
		assertEquals(5, list("spentSparks").size());
		touch(60, 100);
		// The second touch adds only three sparks, and spentSparks goes from five entries to
		// three.
		assertEquals(3, list("sparks").size());
		assertEquals(3, list("spentSparks").size());
	}

	@Test
	public void starModeAddsStarsThatFall() throws Exception {
		// Storing touch=false before start puts the engine in star mode.
		prefs().edit().putBoolean("touch", false).commit();
		start();
		assertTrue(SunsetClock.starMode);
		frames(20);
		List<SteeringParticle> stars = list("stars");
		assertFalse(stars.isEmpty());
		// After 20 frames some stars exist, but never more than 26.
		assertTrue(stars.size() <= 26);

		Map<SteeringParticle, Integer> before = new HashMap<>();
		for (SteeringParticle each : stars)
			before.put(each, each.posY);
		frames(3);
		int fell = 0;
		// Stars missing from the snapshot are skipped; no star may rise, and at least one must
		// have fallen in 3 frames.
		for (SteeringParticle each : new ArrayList<>(stars)) {
			if (!before.containsKey(each))
				continue;
			assertTrue(each.posY >= before.get(each));
			if (each.posY > before.get(each))
				fell++;
		}
		assertTrue(fell > 0);

		// A touch beside a star wakes it, and it heads for the touch.
		SteeringParticle star = stars.get(0);
		// The touch lands 40 px right of and below the star's centre, so after one frame the star
		// has moved right and down toward it.
		touch(star.posX + SunsetClock.particleWidth / 2f + 40, star.posY + SunsetClock.particleHeight / 2f + 40);
		assertTrue(star.isVisible());
		int x = star.posX, y = star.posY;
		frames(1);
		assertTrue(star.posX > x && star.posY > y);

		// In star mode a touch makes no sparks.
		touch(60, 100);
		assertTrue(list("sparks").isEmpty());
	}

	@Test
	public void changingSparksReloadsTheParticleImages() throws Exception {
		start();
		touch(60, 100);
		frames(1);
		assertEquals(Color.WHITE, topSparkColour());

		// Committing the preference updates SunsetClock.sparkStyle with no other call.
		prefs().edit().putString("sparks", "2").commit();
		assertEquals("2", SunsetClock.sparkStyle);
		frames(1);
		// One frame later, the earlier sparks no longer cover the touch point.
		assertEquals(Color.BLACK, holder.frame.getPixel(60, 100));
		touch(60, 100);
		frames(1);
		// Sparks added after the change draw in the new style's colour.
		assertEquals(PINK, topSparkColour());
	}
}
