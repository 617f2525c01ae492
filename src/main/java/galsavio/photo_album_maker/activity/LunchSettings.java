/*
 * Runs the launch screen: four cards, each paired with an image button, pick an action, and the
 * end of one shared button animation starts it. The frames and creations screens go through a
 * permission check, and the creations and settings screens are opened only after an ad call
 * completes. After layout, a native ad is fitted into a placeholder, or a promo image is shown
 * when offline with no ad at hand. A three-slot grid of promoted apps is filled from a cached JSON
 * file when icon files it names exist, else from built-in icons, titles and links, but only while
 * connected. When permissions are still needed, the grid waits for the permission result. Back
 * opens an exit screen whose OK result closes this one.
 */
package galsavio.photo_album_maker.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import galsavio.photo_album_maker.PhotoSettings;
import galsavio.photo_album_maker.R;
import galsavio.photo_album_maker.ads.NativeAdHelper;
import galsavio.photo_album_maker.exitpage.AppItem;
import galsavio.photo_album_maker.exitpage.ExitActivity;
import galsavio.photo_album_maker.exitpage.ExitPageData;
import galsavio.photo_album_maker.permission.PermissionHelper;
import galsavio.photo_album_maker.util.AdDisplayHelper;
import galsavio.photo_album_maker.util.ConnectionChecker;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LunchSettings extends Activity {

    /**
     * Read by bindAppItem to choose between a progress drawable and a local image; this class only
     * reads it.
     */
    public static boolean isOnline;
    /**
     * Holds the newest preloaded ad, or else the ad returned by loadNativeAd when one is fetched
     * after layout.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Loaded in onCreate with a 500 ms duration and started on every grid image, so it must exist
     * before populateAppGrid runs.
     */
    private Animation exitAnimation;
    /**
     * Shared by all four cards; only its end listener acts, using pendingAction.
     */
    private Animation buttonAnimation;
    /**
     * Action code read when the button animation ends: 1 frames, 2 creations, 3 settings, 4 rate.
     * A second click before the animation ends overwrites the first, so the last code wins.
     */
    private int pendingAction;
    /**
     * Remembers 1 or 2 so the permission result can resume the screen the user asked for.
     */
    private int permissionAction;

    /**
     * Appended to by parseAppList, which keeps at most nine entries; the grid shows entries 6 to
     * 8.
     */
    ArrayList<AppItem> appList = new ArrayList<>();

    // Fallback app data (used when no cached icons exist)
    private int[] appIcons = {
            R.mipmap.screen_capture_project_icon,
            R.mipmap.lovephotoframescollage,
            R.mipmap.edit_photo_project_icon
    };
    /**
     * Same order as appIcons: fallback slot i uses appIcons[i], appTitles[i] and appLinks[i].
     */
    private String[] appTitles = {
            "Screen Capture",
            "Love Photo Collage",
            "Edit Photo"
    };
    /**
     * Store pages opened by the fallback slots, one per index.
     */
    private String[] appLinks = {
            "https://play.google.com/store/apps/details?id=com.samplestudio.screen.shot.capture&hl=en",
            "https://play.google.com/store/apps/details?id=com.sampleapps.love_photoframes&hl=en",
            "https://play.google.com/store/apps/details?id=com.sampleapps.edit_photo&hl=en"
    };

    CardView settingsCard, rateCard, startCard, creationsCard;
    Uri playStoreUri;
    ImageButton startingButton, creatingButton, settingButton, ratingButton;

    /**
     * Returns the cached file's lines joined with no separators, or an empty string when the file
     * is absent or a read fails.
     */
    public static String readCachedData() {
        StringBuilder result = new StringBuilder();
        File cacheFile = new File(ExitPageData.cacheFilePath);
        if (cacheFile.exists()) {
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(cacheFile));
                String line;
                // Dropping line breaks does not change the JSON, since newlines between tokens are
                // only whitespace.
                while ((line = reader.readLine()) != null) {
                    result.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // Partial text is discarded so the caller sees an empty string and skips parsing.
                if (result.length() > 0) {
                    result.delete(0, result.length());
                }
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return result.toString();
    }

    /**
     * Shows a placeholder first, then the item's image and title, makes the image open the item's
     * link, and starts the fade animation.
     */
    private void bindAppItem(AppViewHolder holder, final AppItem item) {
        holder.title.setText(item.appName);
        holder.image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exit_loading));

        String imageSource = (item.localUrl != null && item.localUrl.length() != 0) ? item.localUrl : item.appIcon;

        // A web address while online keeps only the progress drawable, because no download happens
        // here; any other source is read as a local URI.
        if (imageSource.contains("http") && isOnline) {
            holder.image.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.exit_progress));
        } else {
            Uri localUri = Uri.parse(imageSource);
            holder.image.setImageURI(localUri);
        }

        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null link leaves the tap without effect.
                if (item.appLink != null) {
                    Uri installUri = Uri.parse(item.appLink);
                    Intent appIntent = new Intent(Intent.ACTION_VIEW);
                    appIntent.setData(installUri);
                    LunchSettings.this.startActivity(appIntent);
                }
            }
        });

        holder.image.startAnimation(exitAnimation);
    }

    /**
     * Any missing key or type mismatch throws a JSONException that ends the loop, so entries added
     * before it stay in appList.
     */
    private void parseAppList(String jsonResponse) {
        try {
            JSONObject rootObject = new JSONObject(jsonResponse);
            if (rootObject == JSONObject.NULL) {
                return;
            }
            JSONArray dataArray = rootObject.getJSONArray("data");
            if (dataArray != null && dataArray.length() > 0) {
                for (int i = 0; i < dataArray.length(); ++i) {
                    JSONObject appObject = dataArray.getJSONObject(i);
                    // Index 9 and above are skipped, which caps the list at nine entries.
                    if (appObject != JSONObject.NULL && i < 9) {
                        AppItem appItem = new AppItem();
                        appItem.appLink = appObject.getString("app_link");
                        appItem.appName = appObject.getString("app_name");
                        appItem.localUrl = appObject.getString("local_url");
                        appItem.appIcon = appObject.getString("app_icon");
                        appItem.packageName = appItem.appLink.substring("market://details?id=".length());
                        appItem.version = appObject.getInt("version");
                        appList.add(appItem);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the cache, then binds the three slots either from cached entries or from the fallback
     * arrays. Any failure is logged and the slots keep their layout defaults.
     */
    private void populateAppGrid() {
        try {
            String cachedJson = readCachedData();
            // An empty result leaves appList as it was.
            if (cachedJson.length() > 0) {
                parseAppList(cachedJson);
            }
            // Slot i pairs imageViewIds[i] with titleViewIds[i].
            int[] imageViewIds = {R.id.app_image_7, R.id.app_image_8, R.id.app_image_9};
            int[] titleViewIds = {R.id.app_title_7, R.id.app_title_8, R.id.app_title_9};
            boolean hasCachedIcons = false;
            // One existing icon file anywhere in the list is enough to choose the cached path.
            for (AppItem item : appList) {
                if (new File(item.localUrl).exists()) {
                    hasCachedIcons = true;
                }
            }
            if (hasCachedIcons) {
                for (int i = 0; i < 3; i++) {
                    try {
                        AppViewHolder holder = new AppViewHolder();
                        holder.image = findViewById(imageViewIds[i]);
                        holder.title = findViewById(titleViewIds[i]);
                        // Slot 0 takes entry 6, slot 2 takes entry 8. With fewer than nine entries
                        // the lookup throws, which is caught for that slot alone. A slot whose own
                        // icon file is missing stays unbound.
                        AppItem item = appList.get(i + 6);
                        if (new File(item.localUrl).exists()) {
                            bindAppItem(holder, item);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } else {
                // Built-in data is used when no cached icon file exists, including when the cache
                // is empty.
                for (int i = 0; i < 3; i++) {
                    AppViewHolder holder = new AppViewHolder();
                    holder.image = findViewById(imageViewIds[i]);
                    holder.title = findViewById(titleViewIds[i]);
                    Glide.with(this).load(appIcons[i]).into(holder.image);
                    holder.title.setText(appTitles[i]);
                    // Captured copy of the index, which the click listener needs because the loop
                    // variable changes.
                    final int finalIndex = i;
                    holder.image.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Uri fallbackUri = Uri.parse(appLinks[finalIndex]);
                            Intent fallbackIntent = new Intent(Intent.ACTION_VIEW);
                            fallbackIntent.setData(fallbackUri);
                            LunchSettings.this.startActivity(fallbackIntent);
                        }
                    });
                    holder.image.startAnimation(exitAnimation);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The creations screen starts only in the ad helper's completion callback.
     */
    private void openMyCreations() {
        AdDisplayHelper.showAd(this, new AdDisplayHelper.AdCompletionListener() {
            @Override
            public void onComplete() {
                Intent creationsIntent = new Intent(getApplicationContext(), MyCreationsActivity.class);
                LunchSettings.this.startActivity(creationsIntent);
            }
        }, 2);
    }

    private void openFrames() {
        // Starts the frames screen with the zoom transition.
        Intent framesIntent = new Intent(this, Frames_Activity.class);
        startActivity(framesIntent);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 40 comes from onBackPressed; an OK result means exit was confirmed, and any
        // other result keeps this screen open.
        if (requestCode == 40 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        Intent exitIntent = new Intent(this, ExitActivity.class);
        startActivityForResult(exitIntent, 40);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView, which follows below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Set up before any click can call checkPermissions or the needsPermissions test below.
        PermissionHelper.init(this, getString(R.string.app_name));
        setContentView(R.layout.lunchsettings);

        try {
            if (ConnectionChecker.isConnected(getApplicationContext())) {
                // Ads are preloaded only when a connection is present.
                NativeAdHelper.getInstance().preload(getApplicationContext(), 1);
                NativeAdHelper.getInstance().preload(getApplicationContext(), 3);
            }
            exitAnimation = AnimationUtils.loadAnimation(this, R.anim.exit_anim1);
            exitAnimation.setDuration(500);
            settingsCard = findViewById(R.id.settings);
            rateCard = findViewById(R.id.rate);
            startCard = findViewById(R.id.start);
            creationsCard = findViewById(R.id.creations);
            buttonAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.button_anim);
            startingButton = findViewById(R.id.starting);
            // A card and its button set the same code. The button animates its card, so the shared
            // listener fires the same way for either one.
            startCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = 1;
                    v.startAnimation(buttonAnimation);
                }
            });
            startingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = 1;
                    startCard.startAnimation(buttonAnimation);
                }
            });
            creatingButton = findViewById(R.id.creating);
            creationsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = 2;
                    v.startAnimation(buttonAnimation);
                }
            });
            creatingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = 2;
                    creationsCard.startAnimation(buttonAnimation);
                }
            });
            settingButton = findViewById(R.id.setting);
            settingsCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = 3;
                    v.startAnimation(buttonAnimation);
                }
            });
            settingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = 3;
                    settingsCard.startAnimation(buttonAnimation);
                }
            });
            ratingButton = findViewById(R.id.rating);
            rateCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = 4;
                    v.startAnimation(buttonAnimation);
                }
            });
            ratingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingAction = 4;
                    rateCard.startAnimation(buttonAnimation);
                }
            });
            // Attached once to the shared animation, so it handles every card.
            buttonAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Any other value, such as the initial 0, does nothing.
                    switch (pendingAction) {
                        case 1:
                            // Stored before the check so the permission result can resume this
                            // choice if a system prompt is shown.
                            permissionAction = 1;
                            PermissionHelper.checkPermissions(LunchSettings.this, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onAllowed() {
                                    openFrames();
                                }
                            });
                            break;
                        case 2:
                            permissionAction = 2;
                            PermissionHelper.checkPermissions(LunchSettings.this, new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onAllowed() {
                                    openMyCreations();
                                }
                            });
                            break;
                        case 3:
                            // Settings needs no permission and opens after the ad helper
                            // completes.
                            AdDisplayHelper.showAd(LunchSettings.this, new AdDisplayHelper.AdCompletionListener() {
                                @Override
                                public void onComplete() {
                                    Intent settingsIntent = new Intent(getApplicationContext(), PhotoSettings.class);
                                    LunchSettings.this.startActivity(settingsIntent);
                                    LunchSettings.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                                }
                            }, 3);
                            break;
                        case 4:
                            // Rating opens the store page directly, with no ad or permission step.
                            playStoreUri = Uri.parse("https://play.google.com/store/apps/details?id=com.sampleapps.photo_album_maker");
                            Intent rateIntent = new Intent(Intent.ACTION_VIEW);
                            rateIntent.setData(playStoreUri);
                            LunchSettings.this.startActivity(rateIntent);
                            LunchSettings.this.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                            break;
                    }
                }
            });
            final ImageView promoImage = findViewById(R.id.promo);
            final RelativeLayout layoutContainer = findViewById(R.id.layoutContainer);
            final FrameLayout popupAdPlaceholder = findViewById(R.id.popup_ad_placeholder);
            final TextView adText = findViewById(R.id.adText);
            // Posting defers the work until after layout, so the container's measured height is
            // known.
            layoutContainer.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        RelativeLayout.LayoutParams adLayoutParams = (RelativeLayout.LayoutParams) popupAdPlaceholder.getLayoutParams();
                        // Stretches the ad placeholder to the container's full height.
                        adLayoutParams.height = layoutContainer.getMeasuredHeight();
                        NativeAdHelper adHelper = NativeAdHelper.getInstance();

                        // Take the most recently fetched ad, if any
                        if (NativeAdHelper.nativeAds != null && NativeAdHelper.nativeAds.size() > 0) {
                            // Takes the last entry, the most recently added ad.
                            nativeAd = NativeAdHelper.nativeAds.get(NativeAdHelper.nativeAds.size() - 1);
                        }

                        if (nativeAd != null) {
                            adHelper.showNativeAd(getApplicationContext(), popupAdPlaceholder, adText, nativeAd);
                        } else {
                            // No ad available: load one when online, otherwise show the promo image
                            if (ConnectionChecker.isConnected(getApplicationContext())) {
                                // Keeps the returned ad so later code sees it.
                                nativeAd = adHelper.loadNativeAd(getApplicationContext(), popupAdPlaceholder, adText, getString(R.string.settings_native_id));
                            } else {
                                promoImage.setVisibility(View.VISIBLE);
                                popupAdPlaceholder.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });

            // When permissions are still needed, the grid is filled from
            // onRequestPermissionsResult on either grant or denial.
            if (!PermissionHelper.needsPermissions(this)) {
                if (ConnectionChecker.isConnected(getApplicationContext())) {
                    populateAppGrid();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the ad helper drop what it holds once the screen is gone.
        AdDisplayHelper.release();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults, new PermissionHelper.ResultListener() {
            @Override
            public void onGranted() {
                // Resumes the pending card; a value of 0 opens nothing but still fills the grid.
                switch (permissionAction) {
                    case 1:
                        openFrames();
                        break;
                    case 2:
                        openMyCreations();
                        break;
                }
                if (ConnectionChecker.isConnected(getApplicationContext())) {
                    populateAppGrid();
                }
            }

            @Override
            public void onDenied(PermissionHelper.DenialReason reason) {
                // The grid does not depend on the permission outcome, so it is filled on denial as
                // well.
                if (ConnectionChecker.isConnected(getApplicationContext())) {
                    populateAppGrid();
                }
            }
        });
    }

    /**
     * Pairs one grid image with its title for bindAppItem.
     */
    private class AppViewHolder {
        ImageView image;
        TextView title;
    }
}
