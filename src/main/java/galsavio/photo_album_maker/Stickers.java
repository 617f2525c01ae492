/*
 * Lists the eight sticker drawables in a four-column grid and ends on the first tap, leaving the
 * tapped position in a static field for the caller to read.
 */
package galsavio.photo_album_maker;

import android.app.Activity;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galsavio.photo_album_maker.a.FrameAdapter;

/**
 * Sticker picker started for result by the photo editor. A tap stores the sticker's index in
 * selectedSticker and returns RESULT_OK; back returns without a result.
 */
public class Stickers extends Activity implements FrameAdapter.OnItemClickListener {

	/**
	 * selectedSticker indexes this array, so position 2 means sticker_3; reordering the array
	 * changes which sticker a stored index names.
	 */
	public static final Integer[] stickerResIds = {R.drawable.sticker_1,
							R.drawable.sticker_2,
							R.drawable.sticker_3,
							R.drawable.sticker_4,
							R.drawable.sticker_5,
							R.drawable.sticker_6,
							R.drawable.sticker_7,
							R.drawable.sticker_8};

	/**
	 * Index into stickerResIds of the last sticker picked.
	 */
	public static int selectedSticker = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stickers);

		RecyclerView recyclerView = findViewById(R.id.stickers_grid);
		recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
		// Passing this as the listener sends grid taps to onItemClick.
		recyclerView.setAdapter(new FrameAdapter(this, stickerResIds, FrameSets.FrameSetKind.FRAMES, null));
	}

	@Override
	public void onItemClick(int position) {
		// Nothing here resets it, so it keeps the last pick even when a later visit ends with
		// back.
		selectedSticker = position;
		setResult(RESULT_OK);
		finish();
	}
}
