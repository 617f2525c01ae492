/*
 * Wraps one Dialog built in the constructor with a custom progress layout and no title; show and
 * dismiss act on that same dialog, so one helper can show it more than once.
 */
package galsavio.photo_album_maker.progress;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;

import galsavio.photo_album_maker.R;

/**
 * Modal progress view shown over an activity while it works; the user cannot dismiss it.
 */
public class LoadingHelper {

	private final Dialog dialog;

	public LoadingHelper(Activity activity) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.custom_progressbar);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
	}

	public void show() {
		dialog.show();
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
