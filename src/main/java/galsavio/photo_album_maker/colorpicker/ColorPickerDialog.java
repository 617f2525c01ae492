/*
 * Builds an AlertDialog entirely in code: a vertical LinearLayout with a preview strip on top and
 * a GridLayout of clickable plain views as swatches below it. A swatch click only updates
 * chosenColor and repaints the preview. The listener runs only from the OK button and reads
 * chosenColor at that moment. Constructing the object shows nothing; show() must be called.
 */
package galsavio.photo_album_maker.colorpicker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;
import android.widget.LinearLayout;

/**
 * Colour chooser: a grid of colour swatches under a strip that shows the chosen colour, with OK and
 * Cancel. It opens on the given colour; OK hands the chosen colour to the listener, Cancel leaves it
 * as it was. Transparent is offered only when alpha is allowed; otherwise every colour is opaque.
 */
public class ColorPickerDialog {

    public interface OnColorSelectedListener {
        void onColorSelected(ColorPickerDialog dialog, int color);
    }

    /**
     * Seventeen colours at four per row fill five rows, with one swatch on the last row, or two
     * when the transparent swatch is added.
     */
    private static final int[] PALETTE = {
            Color.BLACK, Color.DKGRAY, Color.GRAY, Color.WHITE,
            Color.RED, 0xFFFF9800, Color.YELLOW, 0xFF8BC34A,
            Color.GREEN, 0xFF009688, Color.CYAN, 0xFF2196F3,
            Color.BLUE, 0xFF9C27B0, Color.MAGENTA, 0xFFE91E63,
            0xFF795548
    };

    private static final int COLUMNS = 4;

    private final AlertDialog dialog;
    private int chosenColor;

    /**
     * activity parents the views and the dialog; context is only used for the display density.
     */
    public ColorPickerDialog(Activity activity, Context context, int initialColor, boolean supportsAlpha,
                             final OnColorSelectedListener listener) {
        // Without alpha, OR-ing in 0xFF000000 sets the top byte to full opacity, so 0x80FF0000
        // becomes 0xFFFF0000 while the RGB bits stay the same.
        chosenColor = supportsAlpha ? initialColor : initialColor | 0xFF000000;
        // Sizes are given in dp and converted to pixels: at density 2 the padding is 16 px and
        // each swatch is 96 px square.
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (8 * density);
        int swatchSize = (int) (48 * density);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        // Final so that the swatch click handlers can repaint it.
        final View chosen = new View(activity);
        chosen.setBackgroundColor(chosenColor);
        content.addView(chosen, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, swatchSize));

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(COLUMNS);
        // With alpha allowed, one more swatch past the palette offers full transparency.
        int count = supportsAlpha ? PALETTE.length + 1 : PALETTE.length;
        for (int i = 0; i < count; i++) {
            // A fresh final copy on each pass, so each click handler captures its own swatch's
            // colour; the index past the palette gives Color.TRANSPARENT.
            final int color = i < PALETTE.length ? PALETTE[i] : Color.TRANSPARENT;
            View swatch = new View(activity);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    chosenColor = color;
                    chosen.setBackgroundColor(color);
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = swatchSize;
            params.height = swatchSize;
            // Half the padding on every side, so neighbouring swatches end up a full pad apart.
            params.setMargins(pad / 2, pad / 2, pad / 2, pad / 2);
            grid.addView(swatch, params);
        }
        content.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        dialog = new AlertDialog.Builder(activity)
                .setView(content)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // Reads the field at click time, so the last swatch tapped wins; with no
                        // tap it passes the initial colour after the alpha rule above.
                        listener.onColorSelected(ColorPickerDialog.this, chosenColor);
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    /**
     * Every call shows the same dialog, and chosenColor is kept between showings.
     */
    public void show() {
        dialog.show();
    }
}
