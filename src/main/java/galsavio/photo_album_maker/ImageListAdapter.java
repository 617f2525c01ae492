/*
 * Builds rows for a list where each label is shown beside an image taken from a parallel array of
 * drawable IDs, and the row at selectedIndex is drawn checked.
 */
package galsavio.photo_album_maker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;

public class ImageListAdapter extends ArrayAdapter<CharSequence>
{
	private int selectedIndex = 0;
	/**
	 * Indexed by row position alongside the items, so it needs at least as many entries as there
	 * are items.
	 */
	private int[] imageResIds = null;
	
	public ImageListAdapter(Context context, int textViewResourceId,
			CharSequence[] objects, int imageResIds[], int selectedIndex)
	{
		super(context, textViewResourceId, objects);
		this.selectedIndex = selectedIndex;
		this.imageResIds = imageResIds;
	}

	@SuppressLint("ViewHolder")
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// The adapter's context must be an Activity, or this cast throws.
		LayoutInflater inflater = ((Activity) getContext()).getLayoutInflater();
		View row = inflater.inflate(R.layout.listitem, parent, false);
		row.setBackgroundResource(R.color.LightBlack);
		
		ImageView iv = row.findViewById(R.id.smallImage);
		iv.setImageResource(imageResIds[position]);
		
		CheckedTextView tv = row.findViewById(R.id.check);
		tv.setTextColor(Color.WHITE);
		tv.setText(getItem(position));
		if(position == selectedIndex)
			tv.setChecked(true);
		return row;
	}
}
