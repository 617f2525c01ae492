/*
 * Lets the user type text, pick one of twenty fonts from a grid and a color from a picker dialog,
 * shows the result live in a preview TextView, and on OK turns that preview into a bitmap. The
 * shared state is fontIndex, which grid clicks set and the text watcher reads to reapply the same
 * typeface after each edit, plus textColor, which the color dialog sets and every edit or font
 * click reapplies. The inner FontListAdapter draws each grid cell in its own font and highlights
 * the selected cell. The OK handler draws the preview into an ARGB bitmap, trims its transparent
 * border with cropTransparent, leaves the result in the static resultBitmap field and finishes
 * with RESULT_OK.
 */
package galsavio.photo_album_maker.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import galsavio.photo_album_maker.R;
import galsavio.photo_album_maker.colorpicker.ColorPickerDialog;

public class TextActivity extends AppCompatActivity {


    /**
     * One-based font choice, kept equal to the clicked grid position plus one. Value 1 maps to
     * fonts/font3.ttf, 2 to font2, 3 to font1, and 4 through 20 to the font with the same number.
     * The text watcher reads it so that a new keystroke keeps the chosen font.
     */
    private int fontIndex = 1;
    /**
     * Guards the global layout listener so that the first cell is highlighted on the first layout
     * pass only. onCreate sets it back to true each time.
     */
    private boolean firstLayout = true;
    public ActionBar actionBar;
    /**
     * Set only when the OK button succeeds. It is null when the preview has no visible pixels or
     * cannot be drawn, and it keeps its last value across instances because it is static.
     */
    public static Bitmap resultBitmap;

    private int currentIndex = 0;
    /**
     * The grid's adapter, also used by the layout listener and the item click handler to move the
     * highlight.
     */
    private FontListAdapter fontAdapter;
    /**
     * Holds the most recently loaded typeface. The watcher, the click handler and the adapter each
     * overwrite it, and each of them reloads it before use.
     */
    private Typeface face;
    /**
     * Starts as white. The color dialog changes it, and every text change and font click reapplies
     * it to the preview.
     */
    private int textColor = Color.WHITE;
    /**
     * The preview whose drawn pixels become the result when OK is pressed.
     */
    private TextView textViewPre;

    /**
     * Renders v into a new bitmap of v's current width and height and returns it. It returns null
     * when v is null or when createBitmap throws, for example for a zero width or height. If the
     * draw call throws after the bitmap exists, the partly drawn bitmap is still returned. Any
     * exception is logged and not rethrown.
     */
    public Bitmap captureView(View v) {
        Bitmap screenshot = null;
        if (v != null) {
            try {
                // ARGB_8888 keeps an alpha channel, which cropTransparent needs in order to find
                // the painted area.
                screenshot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(screenshot);
                v.draw(canvas);
            } catch (Exception e) {
                Log.d("ScreenShotActivity", "Failed to capture screenshot because:" + e.getMessage());
            }
        }

        // This is only a request to the runtime, and the returned bitmap does not depend on it.
        System.gc();
        return screenshot;
    }


    /**
     * Returns the smallest sub-bitmap that holds every pixel with alpha above 0, or null if no
     * such pixel exists or bmp is null. Example: a 100x40 bitmap whose visible
     * pixels span x 10..59 and y 5..24 yields a 50x20 bitmap taken from (10,5).
     */
    Bitmap cropTransparent(Bitmap bmp) {
        if (bmp == null) return null;

        // Minimums start at the full size and maximums at -1, so the first visible pixel sets all
        // four bounds. When no pixel is visible the maximums stay below the minimums, and the
        // check further down detects that.
        int minX = bmp.getWidth(), minY = bmp.getHeight(), maxX = -1, maxY = -1;

        // Scans every pixel row by row through getPixel, so the cost grows with width times
        // height. A 100x40 preview takes 4000 calls.
        for (int y = 0; y < bmp.getHeight(); y++) {

            for (int x = 0; x < bmp.getWidth(); x++) {

                // getPixel returns a packed ARGB int. The mask is needed because >> keeps the
                // sign, so an opaque pixel with alpha 0xFF would give -1 without it and fail the
                // alpha > 0 test.
                int alpha = (bmp.getPixel(x, y) >> 24) & 255;

                if (alpha > 0) { // pixel is not 100% transparent

                    // Each visible pixel widens an inclusive box. x and y are tracked separately
                    // because the leftmost and topmost visible pixels can be different pixels.
                    if (x < minX) minX = x;

                    if (x > maxX) maxX = x;

                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }

        // When no pixel is visible, both pairs stay inverted (for example maxX -1 against minX
        // 100), so either test alone would detect it.
        if ((maxX < minX) || (maxY < minY))
            return null; // Bitmap is entirely transparent

        // crop bitmap to non-transparent area and return:
        return Bitmap.createBitmap(bmp, minX, minY, (maxX - minX) + 1, (maxY - minY) + 1);

    }

    @Override
    public void onBackPressed() {

        // overridePendingTransition must follow the finish that super starts, so that the zoom
        // animations apply to this exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        finish();

    }

    /**
     * Labels for the grid cells. Its length is what getCount returns, so it sets how many font
     * cells exist, and the twenty entries line up with font cases 0 through 19.
     */
    private String[] texts;

    @Override
    protected void onCreate(Bundle save) {

        super.onCreate(save);

        // Window features must be requested before setContentView adds the content, or Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.text_dialog);

        texts = new String[]{"ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC", "ABC"};


        // Resets the per-screen flags on each creation, so a recreated activity highlights cell 0
        // and uses the first font again.
        firstLayout = true;
        fontIndex = 1;

        // The up arrow arrives in onOptionsItemSelected as android.R.id.home, which leads to
        // onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Select Text");
        actionBar = getSupportActionBar();


        final EditText textEdt = findViewById(R.id.text_enter);


        // Called right after the activity starts, so the zoom pair animates this screen's entry.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);


        textViewPre = findViewById(R.id.preview);
        // fontIndex was just set to 1, so this always loads font3, the same font as grid cell 0,
        // which the layout listener highlights.
        if (fontIndex == 1) {

            face = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
            textViewPre.setTypeface(face);

        }
        // Only onTextChanged acts. On each edit it copies the whole input into the preview and
        // reapplies the font and color, so the preview always mirrors the current choices.
        textEdt.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {


            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {


                textViewPre.setText("");
                textViewPre.setText(textEdt.getText().toString());
                // The same index-to-asset mapping as the grid clicks. For example, fontIndex 7
                // loads "fonts/font7.TTF", whose extension is upper case, and an index outside
                // 1..20 leaves the current typeface in place. Each branch reads the font file
                // again from assets on every keystroke.
                if (fontIndex == 1) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                    textViewPre.setTypeface(face);

                } else if (fontIndex == 2) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                    textViewPre.setTypeface(face);

                } else if (fontIndex == 3) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                    textViewPre.setTypeface(face);

                } else if (fontIndex == 4) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                    textViewPre.setTypeface(face);

                } else if (fontIndex == 5) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font5.ttf");
                    textViewPre.setTypeface(face);

                } else if (fontIndex == 6) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
                    textViewPre.setTypeface(face);

                } else if (fontIndex == 7) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font7.TTF");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 8) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 9) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 10) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font10.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 11) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font11.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 12) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font12.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 13) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font13.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 14) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font14.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 15) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font15.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 16) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font16.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 17) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font17.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 18) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font18.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 19) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font19.ttf");
                    textViewPre.setTypeface(face);
                } else if (fontIndex == 20) {

                    face = Typeface.createFromAsset(getAssets(), "fonts/font20.ttf");
                    textViewPre.setTypeface(face);
                }


                // Reapplied on each edit so that the preview keeps the user's color.
                textViewPre.setTextColor(textColor);


            }
        });


        // Opens the picker with the current color as its starting value. A selection stores the
        // new color and recolors the preview at once, without waiting for the next edit.
        ImageButton colorButton = findViewById(R.id.colorPickerForText);
        colorButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View edView) {
                ColorPickerDialog chooser = new ColorPickerDialog(TextActivity.this, getApplicationContext(), textColor, false,
                        new ColorPickerDialog.OnColorSelectedListener() {

                            @Override
                            public void onColorSelected(ColorPickerDialog dialog,
                                                        int color) {
                                textColor = color;

                                textViewPre.setTextColor(textColor);

                            }
                        });
                chooser.show();
            }
        });

        final GridView fontGrid = findViewById(R.id.gridView);

        fontAdapter = new FontListAdapter(this, R.layout.custom_spinner, texts);
        fontGrid.setAdapter(fontAdapter);
        fontGrid.setSelected(true);
        // The listener fires on every layout pass and stays registered, and firstLayout makes each
        // pass after the first do nothing. The highlight waits for layout so that the grid has
        // cells to redraw.
        ViewTreeObserver observer = fontGrid.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                // highlight the first font once the grid has been laid out
                if (firstLayout) {
                    fontAdapter.setSelectedPosition(0);
                    firstLayout = false;
                }
            }
        });


        // Moves the highlight, loads the font for the clicked cell and sets fontIndex to position
        // + 1 so that later edits keep that font. For example, position 2 loads font1.ttf and sets
        // fontIndex to 3. Positions 20 and above only reapply color and leave the font and
        // fontIndex unchanged.
        fontGrid
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        // setSelectedPosition ignores positions at or beyond getCount, so the
                        // highlight only moves for one of the twenty cells.
                        fontAdapter.setSelectedPosition(position);
                        if (position == 0) {

                            face = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 1;
                            textViewPre.setTextColor(textColor);
                            // invalidate forces a redraw of the preview with the new typeface even
                            // when its text has not changed.
                            textViewPre.invalidate();
                        } else if (position == 1) {

                            face = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 2;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 2) {

                            face = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 3;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 3) {

                            face = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 4;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 4) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font5.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 5;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 5) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 6;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 6) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font7.TTF");
                            textViewPre.setTypeface(face);

                            fontIndex = 7;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 7) {
                            face = Typeface.createFromAsset(getAssets(),
                                    "fonts/font8.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 8;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 8) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 9;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 9) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font10.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 10;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 10) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font11.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 11;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 11) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font12.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 12;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 12) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font13.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 13;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 13) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font14.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 14;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 14) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font15.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 15;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 15) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font16.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 16;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 16) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font17.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 17;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 17) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font18.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 18;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 18) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font19.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 19;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else if (position == 19) {
                            face = Typeface.createFromAsset(getAssets(), "fonts/font20.ttf");
                            textViewPre.setTypeface(face);

                            fontIndex = 20;
                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        } else {


                            textViewPre.setTextColor(textColor);
                            textViewPre.invalidate();
                        }
                    }
                });


        // The OK button is the only path that sets resultBitmap and RESULT_OK.
        final ImageButton okButton = findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // The toast shows, and the screen stays open, only when the preview's text equals
                // the literal "PREVIEW". Any other text, including an empty one, goes on to the
                // capture.
                if (textViewPre.getText().equals("PREVIEW")) {
                    Toast.makeText(getApplicationContext(), "Please enter some text", Toast.LENGTH_SHORT).show();
                } else {
                    // Draws the preview at its laid-out size and trims it to its visible pixels.
                    // cropTransparent returns null when nothing visible was drawn, and that null
                    // is stored as the result.
                    resultBitmap = cropTransparent(captureView(textViewPre));
                    setResult(RESULT_OK);
                    finish();
                }

            }

        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Routes the up arrow through onBackPressed so that it gets the same zoom animation as the
        // back key. Other items fall through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * An inner, non-static class, so it reads the activity's texts array, assets and layout
     * inflater directly.
     */
    public class FontListAdapter extends ArrayAdapter<String> {
        /**
         * Index of the highlighted cell. It starts at 0, which matches the initial font3 choice.
         */
        private int selectedPosition = 0;

        /**
         * The superclass receives the labels, but getCount and getItemView read the activity's
         * texts field instead.
         */
        FontListAdapter(Context context, int textViewResourceId,
                        String[] objects) {
            super(context, textViewResourceId, objects);

        }

        /**
         * A new row is inflated on every call, and convertView is never reused. Each cell shows
         * texts[position] in that position's font. The selected cell uses DeepSkyBlue and all
         * others use DodgerBlue. This method overwrites the activity's face field, but the preview
         * never reads face back without first reloading it, so drawing the grid does not change
         * the preview's font.
         */
        View getItemView(int position, View convertView, ViewGroup parent) {


            // Passing the parent with false gives the row the grid's layout parameters without
            // attaching it, and the grid attaches the returned view itself.
            View layout = getLayoutInflater().inflate(
                    R.layout.custom_spinner, parent, false);
            RelativeLayout mainLayout = layout.findViewById(R.id.maincolor);

            if (selectedPosition == position) {
                mainLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.DeepSkyBlue));

            } else {
                mainLayout.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.DodgerBlue));

            }
            TextView spinnerText = layout.findViewById(R.id.gridbutton);
            spinnerText.setText(texts[position]);
            // The single-argument setTextSize uses scaled pixels, so the size follows the user's
            // font scale setting.
            spinnerText.setTextSize(14);


            // Positions 20 and above match no case and keep the layout's default typeface.
            switch (position) {
                case 0:

                    face = Typeface.createFromAsset(getAssets(), "fonts/font3.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 1:

                    face = Typeface.createFromAsset(getAssets(), "fonts/font2.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 2:

                    face = Typeface.createFromAsset(getAssets(), "fonts/font1.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 3:

                    face = Typeface.createFromAsset(getAssets(), "fonts/font4.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 4:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font5.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 5:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font6.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 6:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font7.TTF");
                    spinnerText.setTypeface(face);
                    break;
                case 7:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font8.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 8:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font9.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 9:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font10.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 10:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font11.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 11:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font12.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 12:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font13.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 13:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font14.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 14:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font15.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 15:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font16.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 16:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font17.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 17:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font18.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 18:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font19.ttf");
                    spinnerText.setTypeface(face);
                    break;
                case 19:
                    face = Typeface.createFromAsset(getAssets(), "fonts/font20.ttf");
                    spinnerText.setTypeface(face);
                    break;
            }


            return layout;
        }

        /**
         * Positions at or beyond the count are ignored. A negative pos passes the check and leaves
         * no cell highlighted.
         */
        public void setSelectedPosition(int pos) {
            if (pos < getCount()) {
                selectedPosition = pos;
                // Makes the grid rebuild its visible cells. Because getItemView inflates a fresh
                // row and reloads the font each time, the old highlight clears and the new one
                // appears.
                notifyDataSetChanged();

            }
        }

        @Override
        public int getCount() {
            // Taken from the same array that was passed to the superclass, so it equals the
            // superclass count.
            return texts.length;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            // Gives drop-down rows the same look as grid cells, so the adapter could also back a
            // spinner.
            return getItemView(position, convertView, parent);
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {
            // Every grid cell is built by getItemView, which ignores the recycled view.
            return getItemView(pos, convertView, parent);
        }
    }

}
