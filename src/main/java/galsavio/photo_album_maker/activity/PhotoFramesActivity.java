/*
 * Builds a photo page from one of four frame groups, chosen by Frames_Activity.sourceType, that
 * hold one to four photo slots, then adds stickers and text, saves the page as a PNG and opens a
 * share screen. onCreate wires the views and listeners, then calls the matching applyFrameLayout
 * method, which sets the frame image and sizes each slot container with pixel margins taken from
 * the screen size; onItemClick runs it again when another frame is picked. Tapping an empty slot,
 * or confirming the double-tap dialog, records selectedPhotoSlot and opens the gallery.
 * onActivityResult then decodes, downsamples and rotates the chosen image and places it in that
 * slot. Stickers and text come back through request codes 10 and 1000 as StickerView layers, and
 * deleted layers go onto removedStickers so undo can restore them.
 */
package galsavio.photo_album_maker.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galsavio.photo_album_maker.FrameSets;
import galsavio.photo_album_maker.R;
import galsavio.photo_album_maker.Stickers;
import galsavio.photo_album_maker.a.FrameAdapter;
import galsavio.photo_album_maker.util.AdDisplayHelper;
import galsavio.photo_album_maker.progress.LoadingHelper;
import galsavio.photo_album_maker.sticker.StickerView;
import galsavio.photo_album_maker.view.MyImageView;
import galsavio.photo_album_maker.view.MyImageView1;
import galsavio.photo_album_maker.view.MyImageView2;
import galsavio.photo_album_maker.view.MyImageView3;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class PhotoFramesActivity extends Activity implements FrameAdapter.OnItemClickListener {
	/**
	 * Static, so code outside this class can reach it. Each onCreate replaces it with a new dialog
	 * whose yes and no buttons act on the doubleTapped flags of the four image view classes.
	 */
	public static Dialog alertDialog;
	private Animation fadeInAnimation, fadeOutAnimation;

	/**
	 * Slot n maps to photoViewN, but the view classes are offset by one: slot 1 is MyImageView,
	 * slot 2 MyImageView1, slot 3 MyImageView2 and slot 4 MyImageView3. This matters when reading
	 * their static doubleTapped flags.
	 */
	private MyImageView photoView1;
	private MyImageView2 photoView3;
	private MyImageView3 photoView4;
	private MyImageView1 photoView2;
	/**
	 * Slot containers whose margins the applyFrameLayout methods set; a group with n slots
	 * positions only the first n of them.
	 */
	private RelativeLayout photoContainer1, photoContainer2, photoContainer3, photoContainer4;

	private ImageButton undoButton, framesButton;

	/**
	 * layoutParams1 to 4 belong to the slot containers, and each frame change mutates them in
	 * place. photoLayoutParams is a template that is copied into a new instance for every slot
	 * that receives a photo.
	 */
	private RelativeLayout.LayoutParams layoutParams1, layoutParams2, layoutParams3, layoutParams4, photoLayoutParams;
	/**
	 * Written on the gallery task's worker thread and read back in that task's onPostExecute.
	 */
	private Uri selectedUri;
	private String selectedImagePath;
	/**
	 * Path of the last saved page, handed to the share screen; it is set by SaveAndShareTask's
	 * background step.
	 */
	private String savedImagePath;
	private ImageView frameImage;

	private LoadingHelper loadingHelper;

	/**
	 * Stays 0 until a slot is tapped or confirmed. The values 1 to 4 choose which photo view gets
	 * the next gallery result, and 0 matches none of them.
	 */
	private int selectedPhotoSlot = 0;

	private DisplayMetrics displayMetrics;
	/**
	 * Display size in pixels, read once in onCreate; every frame margin is a fraction of these two
	 * values.
	 */
	private int screenWidth, screenHeight;

	/**
	 * Static, so the chosen frame index outlives this activity instance and onCreate applies it
	 * again. It indexes the frame group array of the current sourceType.
	 */
	public static int selectedFrame = 0;
	LinearLayout backgroundScroll, framesView;
	RelativeLayout midLayout;
	/**
	 * The sticker in edit mode, null until the first sticker is added; this class never sets it
	 * back to null. Because it is static, every instance of the activity shares it.
	 */
	private static StickerView currentSticker;
	RelativeLayout stickerLayout;
	// 25 while the frames panel is shown
	public int menuState = 0;
	/**
	 * Undo stack of deleted stickers: onDelete appends to the end and the undo button removes from
	 * the end, so the most recent deletion comes back first.
	 */
	ArrayList<StickerView> removedStickers = new ArrayList<>();

	private void pickPhoto() {
		openGallery();
	}

	/**
	 * Moves edit mode from the previous sticker to the given one, so at most one sticker is in
	 * edit mode after each call.
	 */
	private void setActiveSticker(final StickerView sticker) {
		if (currentSticker != null) {
			currentSticker.setInEdit(false);
		}
		currentSticker = sticker;
		sticker.setInEdit(true);
	}

	private void openGallery() {
		// Request code 1 routes the picked image to the photo branch of onActivityResult.
		Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(photoPickerIntent, 1);
	}

	// Positions the photo slots to fit the chosen frame
	private void applyFrameLayout1(int frameIndex) {
		// Group 1 has a single slot, so only photoContainer1 moves. Margins are whole pixels: on a
		// 1080 x 1920 screen, case 0 gives left 1080/9.5 = 113, top 1920/8 = 240, right 1080/8 =
		// 135 and bottom 1920/6.8 = 282, which leaves an 832 x 1398 box for the photo. An index
		// with no case keeps the previous margins.
		frameImage.setImageResource(FrameSets.frameGroup1[frameIndex]);
		switch (frameIndex) {

			case 0:
				layoutParams1.setMargins((int) (screenWidth / 9.5f), screenHeight / 8, screenWidth / 8,
						(int) (screenHeight / 6.8f));
				break;
			case 1:
				layoutParams1.setMargins(screenWidth / 8, screenHeight / 8, screenWidth / 8, screenHeight / 6);
				break;
			case 2:
				layoutParams1.setMargins(screenWidth / 8, screenHeight / 8, screenWidth / 8, screenHeight / 6);
				break;
			case 3:
				layoutParams1.setMargins(screenWidth / 8, screenHeight / 8, screenWidth / 10, screenHeight / 6);
				break;
			case 4:
				layoutParams1.setMargins(screenWidth / 8, screenHeight / 6, screenWidth / 8, screenHeight / 4);
				break;
			case 5:
				layoutParams1.setMargins(screenWidth / 8, screenHeight / 8, screenWidth / 8, screenHeight / 6);
				break;
			case 6:
				layoutParams1.setMargins(screenWidth / 6, screenHeight / 6, screenWidth / 6, screenHeight / 4);
				break;
			case 7:
				layoutParams1.setMargins(screenWidth / 8, screenHeight / 4, screenWidth / 6, screenHeight / 4);
				break;
		}
		// Assigning the mutated params again makes the container pick up the new margins on the
		// next layout pass.
		photoContainer1.setLayoutParams(layoutParams1);
		photoContainer1.invalidate();
		midLayout.invalidate();
		// Hints a collection after the previous frame drawable has been replaced; the runtime may
		// ignore it.
		System.gc();
	}

	private void applyFrameLayout2(int frameIndex) {
		// Two slots. Container 2 sits below container 1, its top margin being close to half the
		// screen height or more. For case 1 on 1080 x 1920, container 2 gets top 960 + 1920/14 =
		// 960 + 137 = 1097 and bottom 1920/15.58 = 123. Each term is divided on its own before the
		// sum, so rounding happens per term.
		frameImage.setImageResource(FrameSets.frameGroup2[frameIndex]);
		switch (frameIndex) {
			case 0:
				layoutParams1.setMargins((int) (screenWidth / 6.8f), screenHeight / 7, 0, (int) (screenHeight / 2.1f));
				layoutParams2.setMargins(
						(int) (screenWidth / 11.5), screenHeight / 2, (int) (screenWidth / 12.9),
						screenHeight / 11);
				break;
			case 1:
				layoutParams1.setMargins(screenWidth / 4, screenHeight / 8, 0, (int) (screenHeight / 1.9f));
				layoutParams2.setMargins(
						screenWidth / 8, screenHeight / 2 + screenHeight / 14, screenWidth / 4,
						(int) (screenHeight / 15.58f));
				break;
			case 2:
				layoutParams1.setMargins(0, screenHeight / 6, screenWidth / 8, screenHeight / 2);
				layoutParams2.setMargins(screenWidth / 8, screenHeight / 2 + screenHeight / 38, 0, screenHeight / 13);
				break;
			case 3:
				layoutParams1.setMargins((int) (screenWidth / 19.9), screenHeight / 8, 0, screenHeight / 2);
				layoutParams2.setMargins(
						(int) (screenWidth / 11.5), screenHeight / 2 + screenHeight / 38,
						(int) (screenWidth / 12.9), (int) (screenHeight / 14.98));
				break;
			case 4:
				layoutParams1.setMargins(screenWidth / 6, screenHeight / 8, 0, screenHeight / 2 - screenHeight / 20);
				layoutParams2.setMargins(screenWidth / 16, screenHeight / 2 + screenHeight / 20, screenWidth / 4,
						screenHeight / 10);
				break;
			case 5:
				layoutParams1.setMargins((int) (screenWidth / 21.9), screenHeight / 8, 0,
						(int) (screenHeight / 2.2f));
				layoutParams2.setMargins(
						(int) (screenWidth / 11.5), (int) (screenHeight / 1.88f),
						(int) (screenWidth / 15.9), screenHeight / 10);
				break;
			case 6:
				layoutParams1
						.setMargins((int) (screenWidth / 9.9), screenHeight / 6, 0,
								(int) (screenHeight / 2.0f));
				layoutParams2.setMargins(
						(int) (screenWidth / 11.5), screenHeight / 2,
						(int) (screenWidth / 12.9), screenHeight / 6);
				break;
			case 7:
				layoutParams1
						.setMargins((int) (screenWidth / 18.9), screenHeight / 10, 0,
								(int) (screenHeight / 1.9f));
				layoutParams2
						.setMargins(
								(int) (screenWidth / 11.5), (int) (screenHeight / 2.1),
								(int) (screenWidth / 12.9), (int) (screenHeight / 17.98));
				break;
		}
		photoContainer1.setLayoutParams(layoutParams1);
		photoContainer2.setLayoutParams(layoutParams2);
		photoContainer1.invalidate();
		photoContainer2.invalidate();
		System.gc();
	}

	private void applyFrameLayout3(int frameIndex) {
		// Three slots, with cases 0 to 11. For case 1 on 1080 x 1920: container 1 gets left 0, top
		// 240, right 540 and bottom 192, so it fills the left half. Container 2 starts at x = 540
		// + 54 = 594 and ends at y = 960. Container 3 starts at x = 540 + 31 = 571, y = 960, with
		// bottom 480 - 320 = 160.
		frameImage.setImageResource(FrameSets.frameGroup3[frameIndex]);
		switch (frameIndex) {
			case 0:
				layoutParams1
						.setMargins(screenWidth / 9, screenHeight / 6, (int) (screenWidth / 2.3f),
								(int) (screenHeight / 2.66f));
				layoutParams2.setMargins(
						(int) (screenWidth / 1.8f), screenHeight / 11, screenWidth / 14,
						(int) (screenHeight / 1.8f));
				layoutParams3.setMargins(screenWidth / 2, (int) (screenHeight / 1.7f), screenWidth / 16, screenHeight / 18);
				break;
			case 1:
				layoutParams1.setMargins(0, screenHeight / 8, screenWidth / 2, screenHeight / 10);
				layoutParams2
						.setMargins(
								screenWidth / 2 + screenWidth / 20, screenHeight / 8, 0, (screenHeight / 2));
				layoutParams3
						.setMargins(screenWidth / 2 + screenWidth / 34, screenHeight / 2, 0,
								(screenHeight / 4 - screenHeight / 6));
				break;
			case 2:
				layoutParams1.setMargins(screenWidth / 16, screenHeight / 6, screenWidth / 2,
						(screenHeight / 2) - (screenHeight / 16));
				layoutParams2.setMargins(
						screenWidth / 2 + screenWidth / 12, screenHeight / 4, screenWidth / 28,
						(screenHeight / 2) - (screenHeight / 12));
				layoutParams3.setMargins(screenWidth / 4, screenHeight / 2 + screenHeight / 14, screenWidth / 3,
						screenHeight / 8);
				break;
			case 3:
				layoutParams1.setMargins(0, screenHeight / 6, screenWidth / 2, screenHeight / 2);
				layoutParams2.setMargins(0, screenHeight / 2, screenWidth / 2, screenHeight / 6);
				layoutParams3.setMargins(screenWidth / 2, (int) (screenHeight / 3.38f), screenWidth / 10,
						(int) (screenHeight / 4.51));
				break;
			case 4:
				layoutParams1.setMargins(screenWidth / 4, screenHeight / 10, screenWidth / 2 - screenWidth / 5,
						(int) (screenHeight / 1.9f));
				layoutParams2.setMargins(
						(int) (screenWidth / 2.5f), screenHeight / 2 - screenHeight / 20, screenWidth / 11,
						screenHeight / 4);
				layoutParams3
						.setMargins(
								screenWidth / 20, (int) (screenHeight / 1.5) - screenHeight / 25,
								screenWidth / 2 + screenWidth / 12, screenHeight / 8);
				break;
			case 5:
				layoutParams1.setMargins(screenWidth / 8, screenHeight / 12, screenWidth / 6,
						(screenHeight / 2) - (screenHeight / 14));
				layoutParams2
						.setMargins(
								0, screenHeight / 2 + screenHeight / 20, (screenWidth / 2) - screenWidth / 20,
								(screenHeight / 8));
				layoutParams3.setMargins(screenWidth / 2 + screenWidth / 18, (screenHeight / 2), 0, screenHeight / 8);
				break;
			case 6:
				layoutParams1.setMargins(0, screenHeight / 8, (screenWidth / 2) - (screenWidth / 8), screenHeight / 2);
				layoutParams2.setMargins(screenWidth / 10, (screenHeight / 2), screenWidth / 2, screenHeight / 8);
				layoutParams3
						.setMargins(screenWidth / 2 + screenWidth / 18, (screenHeight / 2) - (screenHeight / 10), 0,
								(screenHeight / 4));
				break;
			case 7:
				layoutParams1.setMargins(0, screenHeight / 8, screenWidth / 2, screenHeight / 2);
				layoutParams2
						.setMargins(
								screenWidth / 2 + screenWidth / 58, (screenHeight / 2) - (screenHeight / 8), 0,
								(screenHeight / 4) + (screenHeight / 10));
				layoutParams3.setMargins(screenWidth / 18, screenHeight / 2, screenWidth / 2, screenHeight / 16);
				break;
			case 8:
				layoutParams1.setMargins(screenWidth / 4, screenHeight / 8, screenWidth / 5, screenHeight / 2);
				layoutParams2.setMargins(
						screenWidth / 10, (screenHeight / 2), screenWidth / 2, (screenHeight / 4));
				layoutParams3
						.setMargins(
								screenWidth / 2 + screenWidth / 18, (screenHeight / 2), 0,
								(screenHeight / 4) - (screenHeight / 6));
				break;
			case 9:
				layoutParams1.setMargins(
						0, (screenHeight / 4) - (screenHeight / 10), screenWidth / 2, screenHeight / 2);
				layoutParams2.setMargins(
						screenWidth / 2, (screenHeight / 2) - (screenHeight / 6), 0, screenHeight / 3);
				layoutParams3.setMargins(
						screenWidth / 18, screenHeight / 2, (screenWidth / 2) - screenHeight / 30, screenHeight / 8);
				break;
			case 10:
				layoutParams1.setMargins(screenWidth / 9, screenHeight / 10, screenWidth / 3,
						(int) (screenHeight / 1.8f));
				layoutParams2.setMargins(
						0, screenHeight / 2, screenWidth / 2 - screenWidth / 25, (int) (screenHeight / 9.4));
				layoutParams3.setMargins(screenWidth / 2 + screenWidth / 18, (int) (screenHeight / 3.2f), 0,
						screenHeight / 7);
				break;
			case 11:
				layoutParams1.setMargins(0, screenHeight / 8, screenWidth / 2, screenHeight / 2);
				layoutParams2.setMargins(screenWidth / 2 + screenWidth / 58, screenHeight / 5, 0, screenHeight / 4);
				layoutParams3.setMargins(screenWidth / 18, screenHeight / 2, (int) (screenWidth / 2.1f), screenHeight
						/ 16);
				break;
		}
		photoContainer1.setLayoutParams(layoutParams1);
		photoContainer2.setLayoutParams(layoutParams2);
		photoContainer3.setLayoutParams(layoutParams3);
		photoContainer1.invalidate();
		photoContainer2.invalidate();
		photoContainer3.invalidate();
		System.gc();
	}

	private void applyFrameLayout4(int frameIndex) {
		// Four slots, with cases 0 to 11. Case 0 on 1080 x 1920 forms a 2 x 2 grid split at x =
		// 540 and y = 960. Slot 1 runs from y 120 to 960, slot 2 from 480 to 960, slot 3 from 960
		// to 1800 and slot 4 from 960 to 1600.
		frameImage.setImageResource(FrameSets.frameGroup4[frameIndex]);
		switch (frameIndex) {
			case 0:
				layoutParams1.setMargins(0, screenHeight / 16, screenWidth / 2, screenHeight / 2);
				layoutParams2.setMargins(screenWidth / 2, screenHeight / 4, 0, screenHeight / 2);
				layoutParams3.setMargins(0, screenHeight / 2, screenWidth / 2, screenHeight / 16);
				layoutParams4.setMargins(screenWidth / 2, screenHeight / 2, 0, screenHeight / 6);
				break;
			case 1:
				layoutParams1.setMargins(0, screenHeight / 4, screenWidth / 2, screenHeight / 2 + screenHeight / 20);
				layoutParams2.setMargins(screenWidth / 2, screenHeight / 6, 0, screenHeight / 2 + screenHeight / 8);
				layoutParams3.setMargins(0, screenHeight / 2 + screenHeight / 10, screenWidth / 2, screenHeight / 9);
				layoutParams4.setMargins(screenWidth / 2, screenHeight / 2 + screenHeight / 14, 0, screenHeight / 4);
				break;
			case 2:
				layoutParams1.setMargins(0, screenHeight / 16, screenWidth / 2, screenHeight / 2);
				layoutParams2.setMargins(screenWidth / 2, screenHeight / 4, screenWidth / 12, screenHeight / 2);
				layoutParams3.setMargins(0, screenHeight / 2, screenWidth / 2, screenHeight / 8);
				layoutParams4.setMargins(screenWidth / 2, screenHeight / 2, screenWidth / 12, screenHeight / 8);
				break;
			case 3:
				layoutParams1.setMargins(0, screenHeight / 16, screenWidth / 2, screenHeight / 2);
				layoutParams2.setMargins(screenWidth / 2, screenHeight / 4, 0, screenHeight / 2);
				layoutParams3.setMargins(0, screenHeight / 2, screenWidth / 2, screenHeight / 4);
				layoutParams4.setMargins(screenWidth / 2, screenHeight / 2, screenWidth / 20, screenHeight / 8);
				break;
			case 4:
				layoutParams1
						.setMargins(
								screenWidth / 4, screenHeight / 6, screenWidth / 6,
								screenHeight / 2 + screenHeight / 8);
				layoutParams2
						.setMargins(
								screenWidth / 12, (screenHeight / 2) - screenHeight / 14,
								screenWidth / 2 + screenWidth / 18, (screenHeight / 4) + screenHeight / 8);
				layoutParams3.setMargins(
						(screenWidth / 2), (screenHeight / 2) - screenHeight / 14, screenWidth / 20,
						(screenHeight / 4) + screenHeight / 10);
				layoutParams4.setMargins(screenWidth / 4, screenHeight / 2 + screenHeight / 6, screenWidth / 4,
						screenHeight / 8);
				break;
			case 5:
				layoutParams1.setMargins(
						screenWidth / 12, screenHeight / 6, (screenWidth / 2), screenHeight / 2 + screenHeight / 12);
				layoutParams2
						.setMargins(
								(screenWidth / 2), screenHeight / 4, screenWidth / 8,
								(screenHeight / 2));
				layoutParams3.setMargins(screenWidth / 10, screenHeight / 2, screenWidth / 2, screenHeight / 4);
				layoutParams4.setMargins(
						(int) (screenWidth / 1.97f), (int) (screenHeight / 1.79f), 0, screenHeight / 10);
				break;
			case 6:
				layoutParams1
						.setMargins(
								0, (screenHeight / 4) - screenHeight / 20, (int) (screenWidth / 2.1f),
								(int) (screenHeight / 2.2f));
				layoutParams2
						.setMargins(
								screenWidth / 2, screenHeight / 9, screenWidth / 12,
								screenHeight / 2);
				layoutParams3.setMargins(screenWidth / 8, screenHeight / 2, screenWidth / 2,
						screenHeight / 8);
				layoutParams4
						.setMargins(
								screenWidth / 2, (int) (screenHeight / 2.2f),
								screenWidth / 15,
								(int) (screenHeight / 4.8f));
				break;
			case 7:
				layoutParams1.setMargins(0, screenHeight / 15, (int) (screenWidth / 2.0f), screenHeight / 2);
				layoutParams2.setMargins(screenWidth / 2, screenHeight / 5, screenWidth / 13, screenHeight / 2);
				layoutParams3.setMargins(0, (int) (screenHeight / 2.2f), (int) (screenWidth / 2.1f), screenHeight / 6);
				layoutParams4.setMargins(
						screenWidth / 2, (int) (screenHeight / 1.5f),
						screenWidth / 11,
						screenHeight / 10);
				break;
			case 8:
				layoutParams1
						.setMargins(
								0, screenHeight / 4 - screenHeight / 20, screenWidth / 2, screenHeight / 2);
				layoutParams2
						.setMargins(screenWidth / 2, screenHeight / 4, screenWidth / 12, screenHeight / 2);
				layoutParams3.setMargins(screenWidth / 8, screenHeight / 2, screenWidth / 2,
						screenHeight / 4);
				layoutParams4.setMargins(
						screenWidth / 2, screenHeight / 2 + screenHeight / 10,
						screenWidth / 20, screenHeight / 8);
				break;
			case 9:
				layoutParams1
						.setMargins(
								screenWidth / 10, screenHeight / 10, screenWidth / 6, (int) (screenHeight / 1.4f));
				layoutParams2
						.setMargins(
								screenWidth / 12, (int) (screenHeight / 3.6f), screenWidth / 4,
								(int) (screenHeight / 1.98f));
				layoutParams3
						.setMargins(
								screenWidth / 4, (int) (screenHeight / 2.03f),
								(int) (screenWidth / 4.3f), (int) (screenHeight / 3.5f));
				layoutParams4.setMargins(
						screenWidth / 6, (int) (screenHeight / 1.45),
						screenWidth / 2 - screenWidth / 8, screenHeight / 8);
				break;
			case 10:
				layoutParams1.setMargins(screenWidth / 4, screenHeight / 10, screenWidth / 4,
						(screenHeight / 2) + (screenHeight / 8));
				layoutParams2
						.setMargins(
								screenWidth / 8, (screenHeight / 2) - (screenHeight / 11),
								screenWidth / 2 + screenWidth / 18, (screenHeight / 4) + screenHeight / 10);
				layoutParams3.setMargins(
						(screenWidth / 2), (screenHeight / 2) - (screenHeight / 11), 0,
						(screenHeight / 4) + screenHeight / 12);
				layoutParams4.setMargins(screenWidth / 4, (screenHeight / 2) + (screenHeight / 6), screenWidth / 4,
						screenHeight / 8);
				break;
			case 11:
				layoutParams1.setMargins(screenWidth / 4, screenHeight / 8, screenWidth / 4,
						(screenHeight / 2) + (screenHeight / 16));
				layoutParams2
						.setMargins(
								screenWidth / 8, (screenHeight / 2) - (screenHeight / 13),
								screenWidth / 2 + screenWidth / 18, (screenHeight / 4) + screenHeight / 14);
				layoutParams3.setMargins(
						(screenWidth / 2), (screenHeight / 2) - (screenHeight / 15), screenWidth / 8,
						(screenHeight / 4) + screenHeight / 14);
				layoutParams4
						.setMargins(
								screenWidth / 4, (screenHeight / 2) + (screenHeight / 5), screenWidth / 4,
								screenHeight / 8);
				break;
		}
		photoContainer1.setLayoutParams(layoutParams1);
		photoContainer2.setLayoutParams(layoutParams2);
		photoContainer3.setLayoutParams(layoutParams3);
		photoContainer4.setLayoutParams(layoutParams4);
		photoContainer1.invalidate();
		photoContainer2.invalidate();
		photoContainer3.invalidate();
		photoContainer4.invalidate();
		System.gc();
	}

	/**
	 * Reads the EXIF orientation tag through the file path and maps the three plain rotation
	 * values to degrees. Any other value, mirrored orientations included, and any failure to open
	 * or read the file, give 0. The URI serves only the notifyChange call.
	 */
	public int getImageRotation(Context context, Uri imageUri, String imagePath) {
		int rotation = 0;
		try {
			context.getContentResolver().notifyChange(imageUri, null);
			File imageFile = new File(imagePath);
			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_270:
					rotation = 270;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					rotation = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_90:
					rotation = 90;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return rotation;
	}

	/**
	 * Mirrors left to right: preScale(-1, 1) negates x, and createBitmap shifts the result back
	 * into the source bounds, so the copy keeps the same size. Both sticker listeners' onFlip
	 * callbacks use it.
	 */
	public Bitmap flipBitmap(Bitmap source) {
		Matrix matrix = new Matrix();
		matrix.preScale(-1.0f, 1.0f);
		return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	/**
	 * Draws the view into a new ARGB_8888 bitmap of the view's current size. A null view returns
	 * null. So does a view not yet laid out, because a zero width or height makes createBitmap
	 * throw, and the failure is only logged.
	 */
	public Bitmap captureView(View v) {
		Bitmap screenshot = null;
		if (v != null) {
			try {
				screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
				final Canvas canvas = new Canvas(screenshot);
				v.draw(canvas);
			} catch (Exception e) {
				Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
			}
		}
		System.gc();
		return screenshot;
	}

	/**
	 * Writes the bitmap as a PNG into a folder at the external storage root and returns its
	 * absolute path, or null when any step throws. The file name is the current time in
	 * milliseconds followed by image.png. The exists check matters only for two saves in the same
	 * millisecond. PNG is lossless, so the quality argument of 90 has no effect.
	 */
	protected String saveBitmapToFile(Context context, Bitmap bmp) {
		String filepath = null;
		try {
			File file = new File(Environment.getExternalStorageDirectory().toString() + "/Photo Album Maker");
			file.mkdirs();
			String filename = System.currentTimeMillis() + "image.png";
			File imageFile = new File(file, filename);
			if (imageFile.exists()) {
				imageFile.delete();
			}
			try (FileOutputStream fos = new FileOutputStream(imageFile)) {
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
			} catch (Exception e) {
				// A page that could not be captured (null bmp) leaves no empty file behind.
				imageFile.delete();
				throw e;
			}
			// Reached only when the stream closed without error, so a failed write leaves filepath
			// null.
			filepath = imageFile.getAbsolutePath();
			// The scanner reads only plain file URIs, on every API level.
			Uri uri = Uri.fromFile(imageFile);
			context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return filepath;
	}

	/**
	 * Opens the frames panel: it fades backgroundScroll out, fades framesView in and sets
	 * menuState to 25. onBackPressed checks that value to close the panel instead of leaving the
	 * activity.
	 */
	private void toggleMenu() {
		menuState = 25;
		backgroundScroll.startAnimation(fadeOutAnimation);
		backgroundScroll.setVisibility(View.INVISIBLE);
		framesView.startAnimation(fadeInAnimation);
		framesView.setVisibility(View.VISIBLE);
	}

	@Override
	public void onItemClick(int position) {
		selectedFrame = position;
		if (Frames_Activity.sourceType == 1) {
			applyFrameLayout1(selectedFrame);
		} else if (Frames_Activity.sourceType == 2) {
			applyFrameLayout2(selectedFrame);
		} else if (Frames_Activity.sourceType == 3) {
			applyFrameLayout3(selectedFrame);
		} else if (Frames_Activity.sourceType == 4) {
			applyFrameLayout4(selectedFrame);
		}
	}

	/**
	 * Adds a sticker layer from a drawable resource, a bitmap or both; the bitmap is set second.
	 * resId 0 skips the resource, as the text path does with TextActivity.resultBitmap. The new
	 * layer becomes the one in edit mode through setActiveSticker.
	 */
	public void addStickerBitmap(int resId, final Bitmap bitmap) {
		final StickerView sticker = new StickerView(this);
		if (resId != 0) {
			sticker.setImageResource(resId);
		}
		if (bitmap != null) {
			sticker.setBitmap(bitmap);
		}
		sticker.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDelete() {
				// Deleting detaches the view but keeps the object on removedStickers, so undo can
				// add the same instance back.
				stickerLayout.removeView(sticker);
				removedStickers.add(sticker);
				if (removedStickers.size() > 0) {
					undoButton.setClickable(true);
					undoButton.setAlpha(1.0f);
				}
			}

			@Override
			public void onDeselect(StickerView deselectedSticker) {
				if (currentSticker != null) {
					currentSticker.setInEdit(false);
				}
			}

			@Override
			public void onEdit(StickerView editedSticker) {
				// setActiveSticker ran when this sticker was added and nothing here clears
				// currentSticker, so it is set when this callback arrives.
				currentSticker.setInEdit(false);
				currentSticker = editedSticker;
				currentSticker.setInEdit(true);
			}

			@Override
			public void onFlip(Bitmap b) {
				// Replaces the sticker's image with a mirrored copy of the bitmap the sticker
				// passes.
				sticker.setFlipBitmap(flipBitmap(b));
			}
		});
		// Each sticker view spans the whole sticker layer.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		stickerLayout.addView(sticker, params);
		stickerLayout.invalidate();
		sticker.invalidate();
		setActiveSticker(sticker);
	}

	/**
	 * Same wiring as addStickerBitmap with a resource only; the sticker picker result calls it
	 * with an id looked up in Stickers.stickerResIds.
	 */
	public void addStickerResource(int resId) {
		final StickerView sticker = new StickerView(this);
		sticker.setImageResource(resId);
		sticker.setOperationListener(new StickerView.OperationListener() {
			@Override
			public void onDelete() {
				stickerLayout.removeView(sticker);
				removedStickers.add(sticker);
				if (removedStickers.size() > 0) {
					undoButton.setClickable(true);
					undoButton.setAlpha(1.0f);
				}
			}

			@Override
			public void onDeselect(StickerView deselectedSticker) {
				if (currentSticker != null) {
					currentSticker.setInEdit(false);
				}
			}

			@Override
			public void onEdit(StickerView editedSticker) {
				currentSticker.setInEdit(false);
				currentSticker = editedSticker;
				currentSticker.setInEdit(true);
			}

			@Override
			public void onFlip(Bitmap b) {
				sticker.setFlipBitmap(flipBitmap(b));
			}
		});
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		stickerLayout.addView(sticker, params);
		stickerLayout.invalidate();
		sticker.invalidate();
		setActiveSticker(sticker);
	}

	@Override
	public void onActivityResult(int requestCode, int responseCode, Intent data) {
		super.onActivityResult(requestCode, responseCode, data);

		switch (requestCode) {
			case 1:
				if (responseCode == RESULT_OK) {
					if (data != null) {
						// Resolves the picked URI to a file path on a worker thread, then decodes
						// and places the image on the main thread in onPostExecute. The progress
						// dialog stays up from onPreExecute to the end of onPostExecute, including
						// when no image could be loaded.
						new AsyncTask<String, Void, String>() {
							Dialog dialog;

							@Override
							protected void onPreExecute() {
								dialog = new Dialog(PhotoFramesActivity.this);
								LayoutInflater inflater =
										(LayoutInflater) getSystemService(
												LAYOUT_INFLATER_SERVICE);
								View layout =
										inflater.inflate(R.layout.custom_progressbar, null);
								dialog.setContentView(layout);
								// Fixes the dialog at 300 by 300 pixels through its window
								// attributes before it is shown.
								dialog.getWindow().getAttributes().width = 300;
								dialog.getWindow().getAttributes().height = 300;
								dialog.getWindow().setGravity(Gravity.CENTER);
								dialog.getWindow().setBackgroundDrawableResource(android.R.color
										.transparent);
								// Neither back nor an outside tap closes it, so only the dismiss
								// at the end of onPostExecute ends it.
								dialog.setCancelable(false);
								dialog.setCanceledOnTouchOutside(false);
								TextView tv = dialog.findViewById(R.id.textView1);
								tv.setTypeface(null, Typeface.BOLD);
								dialog.show();
							}

							@Override
							protected String doInBackground(String... params) {
								// These fields are written here on the worker thread and read in
								// onPostExecute on the main thread after this method returns. When
								// the query returns null, or a cursor with no row or no DATA
								// column, selectedImagePath stays null and no slot changes.
								selectedImagePath = null;
								// data is the gallery result intent captured from
								// onActivityResult; its URI is kept in selectedUri for the EXIF
								// step.
								selectedUri = data.getData();
								String projection[] = new String[]{MediaStore.Images.Media.DATA};
								int columnIndex = 0;
								// Queries the DATA column for a file path, because both
								// BitmapFactory.decodeFile and ExifInterface below read the image
								// by file name.
								Cursor c = getContentResolver().query(selectedUri, projection, null, null, null);
								if (c != null) {
									c.moveToFirst();
								}
								if (c != null) {
									columnIndex = c.getColumnIndex(projection[0]);
								}
								if (c != null && c.getCount() > 0 && columnIndex >= 0) {
									selectedImagePath = c.getString(columnIndex);
								}
								if (c != null) {
									c.close();
								}
								return null;
							}

							@Override
							protected void onPostExecute(String temp) {
								Bitmap bitmap = null;

								if (selectedImagePath != null) {
									try {
										BitmapFactory.Options bo = new BitmapFactory.Options();
										// The first pass reads only the dimensions and allocates
										// no pixels, so the sample size can be chosen before the
										// real decode.
										bo.inJustDecodeBounds = true;
										BitmapFactory.decodeFile(selectedImagePath, bo);
										final int originalHeight = bo.outHeight;
										final int originalWidth = bo.outWidth;
										bo.inJustDecodeBounds = false;
										// Downsample so the longer side stays at about 1000 px
										if (Math.max(originalWidth, originalHeight) > 1000) {
											// Integer division, then one step up if the side is
											// still too long. A 4000 x 3000 image gives 4, and
											// 4000 / 4 = 1000 is not above the limit, so it stays
											// 4. A 2500-pixel side gives 2, and 2500 / 2 = 1250 >
											// 1000, so it becomes 3.
											bo.inSampleSize = Math.max(originalWidth, originalHeight) / 1000;
											if (Math.max(originalWidth, originalHeight) / bo.inSampleSize
													> 1000) {
												bo.inSampleSize = bo.inSampleSize + 1;
											}
										} else {
											bo.inSampleSize = 1;
										}
										// For an unreadable file, the bounds pass leaves the sizes
										// at -1, so the sample size is 1 and this decode returns
										// null. The createBitmap call below then throws and is
										// caught, and no slot changes.
										bitmap = BitmapFactory.decodeFile(selectedImagePath, bo);
										Matrix matrix = new Matrix();
										int rotation = getImageRotation(PhotoFramesActivity.this,
												selectedUri, selectedImagePath);
										// Rotates by the EXIF angle: for 90 degrees, a 1000 x 750
										// sampled bitmap becomes 750 x 1000. createBitmap makes a
										// filtered, rotated copy.
										matrix.postRotate(rotation);
										bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth()
												, bitmap.getHeight(), matrix, true);
									} catch (OutOfMemoryError e) {
										e.printStackTrace();

									} catch (Exception e) {
										e.printStackTrace();
									}
									if (bitmap != null) {
										// Once a slot shows a photo, its click listener is
										// cleared, so a plain tap no longer opens the gallery. The
										// alert dialog's yes button can still choose the slot
										// again. Each slot gets its own copy of photoLayoutParams,
										// centred in its container.
										if (selectedPhotoSlot == 1) {
											photoView1.setImageBitmap(bitmap);
											photoView1.hasImage = true;
											photoView1.setOnClickListener(null);
											photoView1.setLayoutParams(new RelativeLayout.LayoutParams(photoLayoutParams));
										}
										if (selectedPhotoSlot == 2) {
											photoView2.setImageBitmap(bitmap);
											photoView2.hasImage = true;
											photoView2.setOnClickListener(null);
											photoView2.setLayoutParams(new RelativeLayout.LayoutParams(photoLayoutParams));
										}
										if (selectedPhotoSlot == 3) {
											photoView3.setImageBitmap(bitmap);
											photoView3.hasImage = true;
											photoView3.setOnClickListener(null);
											photoView3.setLayoutParams(new RelativeLayout.LayoutParams(photoLayoutParams));
										}
										if (selectedPhotoSlot == 4) {
											photoView4.setImageBitmap(bitmap);
											photoView4.hasImage = true;
											photoView4.setOnClickListener(null);
											photoView4.setLayoutParams(new RelativeLayout.LayoutParams(photoLayoutParams));
										}
									}
								}

								// Dismissed whether or not a bitmap was placed.
								dialog.dismiss();
							}

						}.execute();
					}
				}
				break;
			case 10:
				if (responseCode == RESULT_OK) {
					// The picker's choice is read from static fields on Stickers rather than from
					// the result intent.
					addStickerResource(Stickers.stickerResIds[Stickers.selectedSticker]);
				}
				break;
			case 1000:
				if (responseCode == RESULT_OK) {
					try {
						// The text screen leaves its rendering in the static
						// TextActivity.resultBitmap. resId 0 means only that bitmap is used, and a
						// failure is logged without adding a layer.
						addStickerBitmap(0, TextActivity.resultBitmap);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
		}
	}

	@Override
	public void onBackPressed() {
		if (menuState == 25) {
			framesView.startAnimation(fadeOutAnimation);
			framesView.setVisibility(View.INVISIBLE);
			backgroundScroll.startAnimation(fadeInAnimation);
			backgroundScroll.setVisibility(View.VISIBLE);
			menuState = 0;

		} else {
			super.onBackPressed();
		}
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView or Android throws; the
		// fullscreen flag hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.photoframe);

		frameImage = findViewById(R.id.frame);
		framesButton = findViewById(R.id.frames);
		// Each slot container fills its parent minus the margins the apply methods set.
		layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		layoutParams4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The screen size must be read before the applyFrameLayout call below, since every margin
		// divides it.
		displayMetrics = getResources().getDisplayMetrics();
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		RecyclerView recyclerView = findViewById(R.id.frames_recyler);
		loadingHelper = new LoadingHelper(this);

		backgroundScroll = findViewById(R.id.background_scroll);
		framesView = findViewById(R.id.frames_view);
		fadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
		fadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
		photoContainer1 = findViewById(R.id.img1_lay);
		photoContainer2 = findViewById(R.id.img2_lay);
		photoContainer3 = findViewById(R.id.img3_lay);
		photoContainer4 = findViewById(R.id.img4_lay);
		midLayout = findViewById(R.id.midRelative);
		photoView1 = findViewById(R.id.img1);
		stickerLayout = findViewById(R.id.framelayout);
		photoView2 = (MyImageView1) findViewById(R.id.img2);
		photoView3 = (MyImageView2) findViewById(R.id.img3);
		photoView4 = (MyImageView3) findViewById(R.id.img4);
		undoButton = findViewById(R.id.undo);
		// Template for photo views that receive an image: fill the container and centre in it.
		photoLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		photoLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
		// The adapter lists the frame group that matches sourceType and reports taps to
		// onItemClick. With any other sourceType, no adapter is set and the list stays empty.
		if (Frames_Activity.sourceType == 1) {
			FrameAdapter adapter = new FrameAdapter(this, FrameSets.frameGroup1, FrameSets.FrameSetKind.FRAMES, null);
			recyclerView.setAdapter(adapter);
		} else if (Frames_Activity.sourceType == 2) {
			FrameAdapter adapter = new FrameAdapter(this, FrameSets.frameGroup2, FrameSets.FrameSetKind.FRAMES, null);
			recyclerView.setAdapter(adapter);
		} else if (Frames_Activity.sourceType == 3) {
			FrameAdapter adapter = new FrameAdapter(this, FrameSets.frameGroup3, FrameSets.FrameSetKind.FRAMES, null);
			recyclerView.setAdapter(adapter);
		} else if (Frames_Activity.sourceType == 4) {
			FrameAdapter adapter = new FrameAdapter(this, FrameSets.frameGroup4, FrameSets.FrameSetKind.FRAMES, null);
			recyclerView.setAdapter(adapter);
		}
		// Each onCreate builds a new dialog and overwrites the static reference.
		alertDialog = null;
		alertDialog = new Dialog(this, R.style.DialogSlideAnimationTopDown);

		alertDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater inflater = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_dialog, null);
		alertDialog.setContentView(layout);
		alertDialog.setCancelable(true);
		// A transparent window background leaves only the inflated layout visible.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		alertDialog.getWindow().setGravity(Gravity.CENTER);
		final Button noButton = layout.findViewById(R.id.no);
		final Button yesButton = layout.findViewById(R.id.yes);
		// No clears the doubleTapped flag of every slot class, so none of them is acted on by a
		// later yes.
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v) {
				if (MyImageView.doubleTapped == true) {
					MyImageView.doubleTapped = false;
				}
				if (MyImageView1.doubleTapped == true) {
					MyImageView1.doubleTapped = false;
				}
				if (MyImageView2.doubleTapped == true) {
					MyImageView2.doubleTapped = false;
				}
				if (MyImageView3.doubleTapped == true) {
					MyImageView3.doubleTapped = false;
				}
				alertDialog.dismiss();

			}
		});

		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override

			public void onClick(View v) {
				// Only the first flagged slot is handled, checked from slot 1 to 4. It clears that
				// flag, switches the view to MATRIX scaling and opens the gallery for it. Flags of
				// later slots stay set.
				if (MyImageView.doubleTapped == true) {
					MyImageView.doubleTapped = false;
					photoView1.setScaleType(ScaleType.MATRIX);
					selectedPhotoSlot = 1;
					pickPhoto();
				} else if (MyImageView1.doubleTapped == true) {
					MyImageView1.doubleTapped = false;
					photoView2.setScaleType(ScaleType.MATRIX);
					selectedPhotoSlot = 2;
					pickPhoto();
				} else if (MyImageView2.doubleTapped == true) {
					MyImageView2.doubleTapped = false;
					photoView3.setScaleType(ScaleType.MATRIX);
					selectedPhotoSlot = 3;
					pickPhoto();
				} else if (MyImageView3.doubleTapped == true) {
					MyImageView3.doubleTapped = false;
					photoView4.setScaleType(ScaleType.MATRIX);
					selectedPhotoSlot = 4;
					pickPhoto();
				}
				alertDialog.cancel();

			}

		});

		// Applies the stored selectedFrame after the containers, their params and the screen size
		// exist, since the apply methods use all three.
		if (Frames_Activity.sourceType == 1) {
			applyFrameLayout1(selectedFrame);
		} else if (Frames_Activity.sourceType == 2) {
			applyFrameLayout2(selectedFrame);
		} else if (Frames_Activity.sourceType == 3) {
			applyFrameLayout3(selectedFrame);
		} else if (Frames_Activity.sourceType == 4) {
			applyFrameLayout4(selectedFrame);
		}
		// An empty slot opens the gallery on tap; a filled one ignores the tap.
		photoView1.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (photoView1.hasImage) {
					return;
				}
				selectedPhotoSlot = 1;
				pickPhoto();
			}
		});
		photoView2.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (photoView2.hasImage) {
					return;
				}
				selectedPhotoSlot = 2;
				pickPhoto();
			}
		});
		photoView3.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (photoView3.hasImage) {
					return;
				}
				selectedPhotoSlot = 3;
				pickPhoto();
			}
		});
		photoView4.setOnClickListener(new OnClickListener() {
			@Override public void onClick(View v) {
				if (photoView4.hasImage) {
					return;
				}
				selectedPhotoSlot = 4;
				pickPhoto();
			}
		});
		// Returning true consumes every event, so the button's own click handling never runs. The
		// press tint goes on at ACTION_DOWN and comes off at UP or CANCEL.
		framesButton.setOnTouchListener(new OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						framesButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
						break;
					case MotionEvent.ACTION_UP:
						toggleMenu();
						// falls through to clear the pressed tint
					case MotionEvent.ACTION_CANCEL:
						framesButton.getDrawable().clearColorFilter();
						framesButton.invalidate();
						break;
				}
				return true;
			}
		});
		final ImageButton stickersButton = findViewById(R.id.stickers);
		stickersButton.setOnTouchListener(new OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						stickersButton.getDrawable().setColorFilter(0x77000000,
								PorterDuff.Mode.SRC_ATOP);
						break;
					case MotionEvent.ACTION_UP:
						Intent stickersIntent = new Intent(getApplicationContext(),
								Stickers.class);
						// Request code 10 brings the picker's result back to onActivityResult.
						startActivityForResult(stickersIntent, 10);
						// falls through to clear the pressed tint
					case MotionEvent.ACTION_CANCEL:
						stickersButton.getDrawable().clearColorFilter();
						stickersButton.invalidate();
						break;
				}
				return true;
			}
		});
		// A click on midLayout takes the current sticker out of edit mode.
		midLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (currentSticker != null) {
					currentSticker.setInEdit(false);
				}
			}
		});
		undoButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (removedStickers.size() > 0) {
					// Restores the most recent deletion. The view still carries the MATCH_PARENT
					// params it had when first added, so addView without params reuses them. The
					// restored sticker becomes the edit target.
					StickerView sticker = removedStickers.remove(removedStickers.size() - 1);
					stickerLayout.addView(sticker);
					currentSticker.setInEdit(false);
					currentSticker = sticker;
					currentSticker.setInEdit(true);
				}
				// The undo button is greyed and made unclickable once the stack is empty.
				if (removedStickers.size() == 0) {
					undoButton.setClickable(false);
					undoButton.setAlpha(0.5f);
				}
			}
		});
		// Undo starts disabled until a sticker is deleted.
		undoButton.setClickable(false);
		undoButton.setAlpha(0.7f);
		final ImageButton textButton = findViewById(R.id.text);
		textButton.setOnTouchListener(new OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						textButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
						break;
					case MotionEvent.ACTION_UP:
						Intent textIntent = new Intent(getApplicationContext(), TextActivity.class);
						// Request code 1000 returns the rendered text to onActivityResult as a
						// bitmap sticker.
						startActivityForResult(textIntent, 1000);
						// falls through to clear the pressed tint
					case MotionEvent.ACTION_CANCEL:
						textButton.getDrawable().clearColorFilter();
						textButton.invalidate();
						break;
				}
				return true;
			}
		});
		final ImageButton doneButton = findViewById(R.id.done);
		doneButton.setOnTouchListener(new OnTouchListener() {
			@Override public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						doneButton.getDrawable().setColorFilter(0x77000000, PorterDuff.Mode.SRC_ATOP);
						break;
					case MotionEvent.ACTION_UP:
						// The page is captured with no sticker in edit mode, because the task's
						// constructor draws midLayout right away.
						if (currentSticker != null) {
							currentSticker.setInEdit(false);
						}
						// Creating the task captures the page on this thread; only the file write
						// runs in the background.
						new SaveAndShareTask().execute();
						// falls through to clear the pressed tint
					case MotionEvent.ACTION_CANCEL:
						doneButton.getDrawable().clearColorFilter();
						doneButton.invalidate();
						break;
				}
				return true;
			}
		});
	}

	/**
	 * Saves the captured page, then opens MyShareActivity with the saved path under the extra key
	 * path_2.
	 */
	private class SaveAndShareTask extends AsyncTask<Void, Void, Void> {

		/**
		 * Captured once in the constructor, so edits made while the save runs do not reach the
		 * file; null if the capture failed.
		 */
		private final Bitmap bitmap;

		/**
		 * The constructor runs on the thread that creates the task, here the main thread inside
		 * the touch handler. So the loading view appears, and the page is drawn on the thread that
		 * owns its views, before the background save starts.
		 */
		SaveAndShareTask() {
			loadingHelper.show();
			bitmap = captureView(midLayout);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			try {
				// Writes the shared savedImagePath field, which onPostExecute reads after this
				// returns. saveBitmapToFile returns null on failure, so the field becomes null
				// then.
				savedImagePath = saveBitmapToFile(getApplicationContext(), bitmap);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// The loading view closes before the ad step. The share screen opens only from the
			// completion callback, and it receives savedImagePath even when that is null.
			loadingHelper.dismiss();
			AdDisplayHelper.showAd(PhotoFramesActivity.this, new AdDisplayHelper.AdCompletionListener() {
				@Override
				public void onComplete() {
					Intent intentShare = new Intent(getApplicationContext(), MyShareActivity.class);
					intentShare.putExtra("path_2", savedImagePath);
					startActivity(intentShare);
					overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
				}
			}, 2);
		}
	}

}
