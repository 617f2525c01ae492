package galsavio.photo_album_maker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.preference.ListPreference;
import android.util.AttributeSet;

/**
 * Custom ListPreference with images.
 * This customizes the ListPreference to add an array of drawables
 * to be displayed in the dialog
 */
public class ImageListPreference extends ListPreference {

    /**
     * Parallel to the entries; getIdentifier leaves 0 where no drawable has the name.
     */
    private int[] imageIds = null;

    public ImageListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Read attributes to get entry array resource ids
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.AquariumClockListPreference);

        // The image path array is read from the last attribute
        String[] imagesPaths = context.getResources().getStringArray(arr.getResourceId(arr.getIndexCount() - 1, -1));
		imageIds = new int[imagesPaths.length];
		for (int i = 0; i < imagesPaths.length; i++)
		{
			// Keeps the text between the first '/' and the last '.', so "res/drawable/star.png"
			// becomes "drawable/star", which resolves with a null type. A path with no '.' throws
			// here.
			String image = imagesPaths[i].substring(imagesPaths[i].indexOf('/') + 1, imagesPaths[i].lastIndexOf('.'));
			imageIds[i] = context.getResources().getIdentifier(image, null, context.getPackageName());
		}
        arr.recycle();
    }



    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        SharedPreferences mSharedPrefs = getSharedPreferences();
        // Unset falls back to "1"; a value matching no entry gives index -1.
        String currentValue = mSharedPrefs.getString(getKey(), "1");
        int currentIndex = this.findIndexOfValue(currentValue);

        // use custom adapter to display images and text
        builder.setAdapter(new ImageListAdapter(this.getContext(), R.layout.listitem,
                                                this.getEntries(), imageIds,
                                                currentIndex),
                           this);
        super.onPrepareDialogBuilder(builder);
    }

}
