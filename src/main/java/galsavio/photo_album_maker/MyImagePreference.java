/*
 * Shows a fixed image and caption in a settings row instead of storing a value: isPersistent
 * always reports false, and each bind pushes the public imageResource and caption fields into the
 * row's views.
 */
package galsavio.photo_album_maker;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class MyImagePreference extends Preference {
	private ImageView imageView;
	private TextView captionView;
	public int imageResource;
	public String caption;
	
	public MyImagePreference(Context context) {
		super(context);
	}
	
	public MyImagePreference(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle);
	}
	
	public MyImagePreference(Context context, AttributeSet attrs) { 
		super(context, attrs);
	}
	
	public boolean isPersistent() {
		return false;
	}
	
	/**
	 * Callers must set imageResource and caption before the row is bound, because these values are
	 * read only here.
	 */
	@Override
	protected void onBindView(View view) {
		super.onBindView(view);
		imageView = view.findViewById(R.id.recommend_image);
		captionView = view.findViewById(R.id.recommend_text);
		imageView.setImageResource(imageResource);
		captionView.setText(caption);
	}
}
