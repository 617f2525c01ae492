/*
 * Shows one image file named in the launching intent and lets the user save a PNG copy of it,
 * delete it, use it as the live wallpaper background, go home or share it. onCreate reads the
 * "isfrom" and "path_2" extras, decodes the file into previewBitmap and wires every button. A
 * click only stores a code in pendingAction and starts the single shared clickAnimation, and that
 * animation's end listener then runs the matching case. filePath, previewBitmap, mimeType and
 * alreadySaved are shared by those cases, and the static isDeleted records a confirmed delete. A
 * native ad is shown as well, either reused from NativeAdHelper's list or loaded when the device
 * is online.
 */
package galsavio.photo_album_maker.activity;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import galsavio.photo_album_maker.R;
import galsavio.photo_album_maker.SunsetClock;
import galsavio.photo_album_maker.ads.NativeAdHelper;
import galsavio.photo_album_maker.util.ConnectionChecker;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Random;

public class MyShareActivity extends AppCompatActivity {
    SharedPreferences prefs;
    private UnifiedNativeAd nativeAd;
    private Animation clickAnimation;
    // Action to run once the click animation has finished
    private int pendingAction;
    /**
     * Set to "image/gif" once the file is found in onCreate, and then used as the type of every
     * share intent. When the file is missing no share button is wired, so the null value is never
     * read.
     */
    private String mimeType;
    /**
     * Decoded at full size from filePath. It is both the preview and the source of the PNG that
     * saveBitmap writes, so saving re-encodes the pixels instead of copying the file's bytes.
     */
    private Bitmap previewBitmap;
    private String filePath;
    private File selectedFile;
    /**
     * The delete confirmation. It is built once in onCreate and shown only from case 2 in saved
     * mode. Its yes button deletes the file and finishes the activity.
     */
    private Dialog confirmDialog;
    ImageView facebookButton, whatsappButton, twitterButton, instagramButton, moreButton;
    private ImageButton deleteButton;
    /**
     * Static, so it outlives this instance. It is reset to false by each onCreate and set to true
     * just before finish when a delete is confirmed, so code that runs after this screen closes
     * can check it.
     */
    public static boolean isDeleted;
    /**
     * True when the "isfrom" extra is set. It turns the delete button from saving a copy into
     * deleting the file.
     */
    private boolean isFromSaved = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.share);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        final Animation alphaAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.my_new_alpha);
        isDeleted = false;
        final TextView tvHeader = findViewById(R.id.tv_app_name3);
        prefs = PreferenceManager.getDefaultSharedPreferences(MyShareActivity.this);
        clickAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.scale);
        // getExtras() is used without a null check, so the activity must be started with extras or
        // the next line throws.
        Bundle extras = getIntent().getExtras();
        isFromSaved = extras.getBoolean("isfrom", false);
        final View lay = findViewById(R.id.save_lay);
        deleteButton = findViewById(R.id.delete);

        FrameLayout popupAdPlaceholder = findViewById(R.id.popup_adplaceholder);
        final RelativeLayout adLay = findViewById(R.id.ad_lay);
        final TextView loadingTxt = findViewById(R.id.loading);

        final NativeAdHelper nativeAdHelper = NativeAdHelper.getInstance();
        // The newest cached ad, the last one in the list, is reused when one exists. Otherwise a
        // fresh load starts only when there is a network connection, and the ad area is hidden
        // when the device is offline.
        if (NativeAdHelper.nativeAds != null) {
            if (NativeAdHelper.nativeAds.size() > 0)
                nativeAd = NativeAdHelper.nativeAds.get(NativeAdHelper.nativeAds.size() - 1);
        }

        if (nativeAd != null) {
            if (adLay.getVisibility() == View.GONE)
                adLay.setVisibility(View.VISIBLE);
            nativeAdHelper.showNativeAd(getApplicationContext(), popupAdPlaceholder, loadingTxt, nativeAd);
        } else {
            if (ConnectionChecker.isConnected(getApplicationContext())) {
                if (adLay.getVisibility() == View.GONE)
                    adLay.setVisibility(View.VISIBLE);
                // The ad returned by the helper is kept in nativeAd. The placeholder and the
                // loading text are passed to the helper to fill.
                nativeAd = nativeAdHelper.loadNativeAd(getApplicationContext(), popupAdPlaceholder, loadingTxt, getString(R.string.share_native_id));
            } else {
                adLay.setVisibility(View.GONE);
            }
        }

        // The header reads Save for a freshly made image and Delete for one opened from the saved
        // list. Both modes use the same icon. Only the fresh mode starts the alpha animation on
        // it, and only the saved mode reveals save_lay.
        if (isFromSaved == false) {
            tvHeader.setText("Save");
            deleteButton.setImageResource(R.drawable.ic_delete);
            deleteButton.startAnimation(alphaAnimation);
        } else {

            lay.setVisibility(View.VISIBLE);
            tvHeader.setText("Delete");
            deleteButton.setImageResource(R.drawable.ic_delete);
        }
        try {
            filePath = extras.getString("path_2");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Returning here, or having a path whose file does not exist, leaves the screen with the
        // ad but no preview, no dialog and no button listeners, so tapping any button does
        // nothing.
        if (filePath == null || filePath.length() == 0) {
            return;
        }
        File imageFile = new File(filePath);
        if (imageFile.exists()) {

            // decodeFile yields null for a file it cannot decode, which leaves the preview blank.
            previewBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            ImageView preview = findViewById(R.id.image_content);
            preview.setImageBitmap(previewBitmap);
            mimeType = "image/gif";
            confirmDialog = null;
            confirmDialog = new Dialog(MyShareActivity.this, R.style.DialogSlideAnimationTopDown);
            confirmDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View v = inflater.inflate(R.layout.alert_dialog, null);
            confirmDialog.setContentView(v);
            confirmDialog.setCancelable(true);
            // A dialog's window can be null, hence the check. The transparent background lets the
            // inflated layout's own background show instead of the default frame.
            if ((confirmDialog.getWindow()) != null) {
                confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                confirmDialog.getWindow().setGravity(Gravity.CENTER);
            }
            Button no = v.findViewById(R.id.no);
            Button yes = v.findViewById(R.id.yes);
            no.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    confirmDialog.cancel();
                }
            });
            yes.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The file is checked again when the user confirms. If it has vanished, the
                    // dialog stays open and no result is set.
                    selectedFile = new File(filePath);
                    if (!selectedFile.exists()) return;

                    deleteImage(filePath);
                    // The result reuses the launching intent, so the caller gets back its original
                    // extras plus deleted_path naming the removed file.
                    Intent intent = getIntent();
                    intent.putExtra("deleted_path", filePath);
                    setResult(RESULT_OK, intent);
                    isDeleted = true;

                    // finish() only schedules the close, so the dialog is still dismissed on the
                    // next line before the window goes away.
                    finish();
                    confirmDialog.cancel();
                }
            });
            final ImageButton home = findViewById(R.id.home);
            final ImageButton setWallpaper = findViewById(R.id.setwall);
            setWallpaper.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Each button only records its code and starts the shared animation, so the
                    // work runs in onAnimationEnd after the scale animation completes. The code
                    // acted on is whichever one is stored when the animation ends.
                    pendingAction = 1;
                    setWallpaper.startAnimation(clickAnimation);
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pendingAction = 2;
                    deleteButton.startAnimation(clickAnimation);

                }
            });
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = 3;
                    home.startAnimation(clickAnimation);
                }
            });
            facebookButton = findViewById(R.id.facebook);
            whatsappButton = findViewById(R.id.whatsapp);
            twitterButton = findViewById(R.id.twitter);
            instagramButton = findViewById(R.id.instagram);
            moreButton = findViewById(R.id.more);

            facebookButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pendingAction = 4;
                    facebookButton.startAnimation(clickAnimation);
                }
            });
            whatsappButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pendingAction = 5;
                    whatsappButton.startAnimation(clickAnimation);

                }
            });
            twitterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = 6;
                    twitterButton.startAnimation(clickAnimation);
                }
            });
            instagramButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pendingAction = 7;
                    instagramButton.startAnimation(clickAnimation);
                }
            });
            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    pendingAction = 8;
                    moreButton.startAnimation(clickAnimation);
                }
            });
            // One listener serves every button because they all start the same clickAnimation
            // object. Registering it after the click listeners is enough, since clicks can only
            // arrive once onCreate has returned.
            clickAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    switch (pendingAction) {
                        case 1:

                            // The image is copied over a fixed wallpaper.png in the hidden
                            // .wallpaper folder, replacing any earlier copy. Its path is stored
                            // under bgImagePref in the default preferences, and then the live
                            // wallpaper picker is opened.
                            File originalFile = new File(filePath);
                            if (!originalFile.exists()) {

                                return;

                            } else {
                                File file = new File(Environment.getExternalStorageDirectory() + "/Photo Album Maker/" + ".wallpaper/" + "wallpaper.png");
                                // The folders must exist before createNewFile, which throws
                                // IOException when the parent is missing.
                                file.getParentFile().mkdirs();
                                try {
                                    if (!file.exists()) {
                                        file.createNewFile();
                                    }
                                    if (copyFile(originalFile, file)) {
                                        if (filePath != null) {
                                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MyShareActivity.this).edit();
                                            editor.putString("bgImagePref", file.getAbsolutePath());
                                            editor.apply();
                                            Intent intent = new Intent();
                                            // After JELLY_BEAN the picker opens with this app's
                                            // SunsetClock component preselected. Older versions
                                            // only get the generic live wallpaper chooser, and a
                                            // custom toast is shown centered on screen.
                                            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                                                intent.setAction(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                                                String packageName = SunsetClock.class.getPackage()
                                                        .getName();
                                                String className = SunsetClock.class.getCanonicalName();
                                                intent.putExtra(
                                                        WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                                        new ComponentName(packageName, className));
                                            } else {
                                                intent.setAction(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                                                LayoutInflater inflater = getLayoutInflater();
                                                View layout = inflater.inflate(R.layout.my_toast,
                                                        findViewById(R.id.custom_toast_layout));
                                                Toast toast = new Toast(getApplicationContext());
                                                toast.setDuration(Toast.LENGTH_SHORT);
                                                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                                                toast.setView(layout);
                                                toast.show();
                                            }
                                            startActivityForResult(intent, 0);

                                        }
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }


                            break;
                        case 2:

                            // In save mode alreadySaved stops a second tap from writing another
                            // copy during this visit. It becomes true only when saveBitmap returns
                            // true, so a failed save can be tried again.
                            if (!isFromSaved) {

                                if (alreadySaved) {
                                    Toast.makeText(MyShareActivity.this, "Already saved..!", Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                File f = new File(filePath);
                                if (!f.exists()) return;
                                Random rand = new Random();
                                // The name ends in a random number from 0 to 9999, giving for
                                // example image_42.png. A name already in use is drawn again, so
                                // no earlier image is replaced.
                                String fname = "image_" + (rand.nextInt(10000));
                                File file = new File(Environment.getExternalStorageDirectory() + "/Photo Album Maker/");
                                file.mkdirs();

                                file = new File(file, fname + ".png");
                                while (file.exists())
                                    file = new File(file.getParentFile(), "image_" + rand.nextInt(10000) + ".png");

                                alreadySaved = saveBitmap(file);
                            } else {
                                // In saved mode the tap only opens the confirmation, and the
                                // deletion waits for its yes button.
                                confirmDialog.show();
                            }

                            break;
                        case 3:
                            Intent homeIntent = new Intent(getApplicationContext(), LunchSettings.class);
                            // CLEAR_TOP closes the activities above an existing LunchSettings in
                            // the task, this one included, instead of stacking a new screen on
                            // top.
                            homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(homeIntent);

                            break;
                        case 4:

                            // The install check comes first, so a missing app produces a toast
                            // rather than an ActivityNotFoundException. setPackage then sends the
                            // share straight to that one app.
                            if (isPackageInstalled("com.facebook.katana")) {
                                Intent fb = new Intent(Intent.ACTION_SEND);
                                try {
                                    // getShareUri returns null if the file was removed since
                                    // onCreate, and the intent then carries a null stream.
                                    Uri fbUri = getShareUri();
                                    fb.putExtra(Intent.EXTRA_STREAM, fbUri);
                                    fb.setType(mimeType);
                                    fb.setPackage("com.facebook.katana");
                                    startActivity(fb);
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            } else Toast.makeText(getApplicationContext(), "Facebook is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            break;
                        case 5:

                            if (isPackageInstalled("com.whatsapp")) {
                                try {
                                    Uri whatsappUri = getShareUri();
                                    Intent whatsAppIntent = new Intent();
                                    whatsAppIntent.setAction(Intent.ACTION_SEND);
                                    whatsAppIntent.setPackage("com.whatsapp");
                                    whatsAppIntent.putExtra(Intent.EXTRA_STREAM, whatsappUri);
                                    whatsAppIntent.setType(mimeType);
                                    // The read grant lets the receiving app open the content URI
                                    // that FileProvider hands out on newer versions.
                                    whatsAppIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    MyShareActivity.this.startActivity(whatsAppIntent);
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            } else

                                Toast.makeText(getApplicationContext(), "WhatsApp is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            break;
                        case 6:

                            if (isPackageInstalled("com.twitter.android")) {
                                Intent twt = new Intent(Intent.ACTION_SEND);
                                twt.putExtra(Intent.EXTRA_STREAM, getShareUri());
                                twt.setType(mimeType);
                                twt.setPackage("com.twitter.android");
                                startActivity(twt);
                            } else
                                Toast.makeText(getApplicationContext(), "Twitter is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            break;
                        case 7:

                            if (isPackageInstalled("com.instagram.android")) {
                                try {
                                    Uri instagramUri = getShareUri();
                                    Intent instagramIntent = new Intent();
                                    instagramIntent.setAction(Intent.ACTION_SEND);
                                    instagramIntent.setPackage("com.instagram.android");
                                    instagramIntent.putExtra(Intent.EXTRA_STREAM, instagramUri);
                                    instagramIntent.setType(mimeType);
                                    instagramIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                    MyShareActivity.this.startActivity(instagramIntent);
                                } catch (Exception ignored) {
                                    ignored.printStackTrace();
                                }
                            } else
                                Toast.makeText(getApplicationContext(), "Instagram is not currently installed on your phone", Toast.LENGTH_LONG).show();
                            break;
                        case 8:

                            // Because no package is set, any app that accepts ACTION_SEND with
                            // this type can appear in the chooser, and the user picks one each
                            // time.
                            Uri anyAppUri = getShareUri();

                            Intent anyAppIntent = new Intent();

                            anyAppIntent.setAction(Intent.ACTION_SEND);

                            anyAppIntent.putExtra(Intent.EXTRA_STREAM, anyAppUri);

                            anyAppIntent.setType(mimeType);

                            anyAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            MyShareActivity.this.startActivity(Intent.createChooser(anyAppIntent, "Sending email..."));

                            break;
                        default:
                            break;
                    }
                }
            });
            // Ask the media scanner to index the shared image
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(Uri.fromFile(imageFile));
            this.sendBroadcast(mediaScanIntent);

        }

    }

    /**
     * A per-instance guard for case 2. It starts false in each new activity, so reopening the
     * screen allows another copy to be saved.
     */
    boolean alreadySaved = false;
    /**
     * Returns true only when the PNG was fully written. A previewBitmap that failed to decode is
     * null, and the exception from compress is caught here, giving false and deleting the partial
     * file.
     */
    private boolean saveBitmap(File f) {
        // Deleting first makes the stream start from an empty file. The outer catch only covers
        // the exists and delete calls. compress's own boolean is not checked, so true comes back
        // once compress and flush run without throwing.
        try {
            if (f.exists()) {
                f.delete();
            }
            // try-with-resources closes the stream before the value is returned. A failure while
            // opening the stream lands in the inner catch, just like a compress failure, and the
            // partial file is removed.
            try (FileOutputStream fo = new FileOutputStream(f)) {
                previewBitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
                fo.flush();

                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                f.delete();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return false;
    }

    /**
     * Only an exception thrown by delete reaches the catch. A delete that fails returns false, and
     * this method discards that value.
     */
    private void deleteImage(String imagePath) {
        File image = new File(imagePath);

        if (image.exists()) {
            try {
                image.delete();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Copies src into dst with a channel transfer starting at position 0. A missing dst is created
     * first, and an existing one is truncated when opened, so the copy replaces its contents.
     * Returns false when opening a channel or the transfer throws. Errors from close in finally
     * propagate as IOException. A null dst skips the write and still returns true.
     */
    public static boolean copyFile(File src, File dst) throws IOException {
        FileChannel inChannel = null, outChannel = null;
        if (dst != null && !dst.exists()) {
            dst.createNewFile();
        }
        try {
            inChannel = new FileInputStream(src).getChannel();
            if (dst != null)
                outChannel = new FileOutputStream(dst).getChannel();
            if (outChannel != null)
                outChannel.transferFrom(inChannel, 0, inChannel.size());
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            if (inChannel != null)
                inChannel.close();
            if (outChannel != null)
                outChannel.close();
        }
        return true;
    }

    private boolean isPackageInstalled(String packagename) {
        PackageManager pm = getPackageManager();
        try {
            // GET_ACTIVITIES only widens the returned info. The answer depends solely on whether
            // the lookup throws NameNotFoundException.
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Returns null when the file no longer exists. After LOLLIPOP_MR1 it builds a content URI from
     * the FileProvider whose authority is the provider string, which throws if the path lies
     * outside the directories that provider serves. Older versions get a plain file URI.
     */
    private Uri getShareUri() {
        File file = new File(filePath);
        Uri uri = null;
        if (file.exists()) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1)
                uri = FileProvider.getUriForFile(
                        this,
                        getString(R.string.provider), file);
            else
                uri = Uri.fromFile(file);
        }
        return uri;
    }

    @Override
    public void onBackPressed() {


        super.onBackPressed();
        // This is called after super so the zoom animations replace the default closing
        // transition.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button behaves like Back, with the same transition, and the event is still passed
        // to super afterwards.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
