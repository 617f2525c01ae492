package galsavio.photo_album_maker;

import static org.robolectric.Shadows.shadowOf;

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
		LunchSettings activity = Robolectric.buildActivity(LunchSettings.class).setup().get();
		View root = activity.getWindow().getDecorView();
		for (int i = 0; i < 100 && !glideDone(root); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(picture));
		File out = new File("target/launcher.png");
		out.getParentFile().mkdirs();
		try (FileOutputStream stream = new FileOutputStream(out)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
		}
		System.out.println("Wrote " + out.getAbsolutePath());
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
		Object tag = view instanceof ImageView ? view.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag) : null;
		return !(tag instanceof Request) || ((Request) tag).isComplete();
	}
}
