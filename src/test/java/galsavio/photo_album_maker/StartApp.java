/*
 * Renders the launcher activity headlessly and saves it as a PNG. It grants both storage
 * permissions, builds LunchSettings, then alternates advancing the paused main looper with short
 * real sleeps until every Glide request on an ImageView has completed. After one more second of
 * looper time, animations that have ended are cleared so the picture shows their final state. The
 * decor view is then drawn into an ARGB bitmap of its own size and written to target/launcher.png.
 */
package galsavio.photo_album_maker;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

import galsavio.photo_album_maker.activity.LunchSettings;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the launcher under Robolectric, its host here, and writes a picture of its screen to
 * target/launcher.png. Run with: mvn -q test -Dtest=StartApp (surefire skips it otherwise).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		// A user who has allowed storage before, so the promoted apps are filled.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
				Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		LunchSettings activity = Robolectric.buildActivity(LunchSettings.class).setup().get();
		View root = activity.getWindow().getDecorView();
		// At most 100 rounds, each giving 100 ms of looper time and 20 ms of real time, because
		// Glide loads on background threads and posts its results back to the main thread.
		for (int i = 0; i < 100 && !glideDone(root); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		// The decor view has already been laid out by setup() to the size set by the Config
		// qualifiers.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		clearEndedAnimations(root);
		root.draw(new android.graphics.Canvas(picture));
		File out = new File("target/launcher.png");
		// Creates target/ when the build has not made it yet.
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Wrote " + out.getAbsolutePath());
	}

	/**
	 * Drawn straight to a bitmap, a view keeps the drawing time of its last frame, so an animation
	 * that has ended by the clock would still show its first frame.
	 */
	private static void clearEndedAnimations(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				clearEndedAnimations(((ViewGroup) view).getChildAt(i));
			}
		}
		// Only animations that have ended are cleared; running ones are left as they are.
		if (view.getAnimation() != null && view.getAnimation().hasEnded()) {
			view.clearAnimation();
		}
	}

	private static boolean glideDone(View view) {
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				if (!glideDone(group.getChildAt(i))) {
					return false;
				}
			}
		}
		// Glide keeps its request in this tag on the views it loads into; a view with no such tag
		// counts as done.
		Object tag = view instanceof ImageView ? view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) : null;
		// So a view that is not an ImageView, or has no request, never holds up the wait.
		return !(tag instanceof Request) || ((Request) tag).isComplete();
	}
}
