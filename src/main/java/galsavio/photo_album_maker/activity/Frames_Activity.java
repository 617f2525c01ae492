/*
 * Shows four two-column grids of frame thumbnails, one per frame group, each with a full-width
 * native ad row at index 6, and opens PhotoFramesActivity with the tapped frame once
 * AdDisplayHelper.showAd reports completion. onCreate fills each item list from its FrameSets
 * group and takes a preloaded ad if one exists. It then adds the ad slot and starts a fresh ad
 * load whose callback swaps the loaded ad into that slot. Each adapter types the slot index as an
 * ad and every other index as a frame, and it can add the slot itself if a connection appears
 * after onCreate skipped it. Because the slot shifts later frames by one, the index handed on is
 * corrected before launch, and the group number is stored in the static sourceType.
 */
package galsavio.photo_album_maker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galsavio.photo_album_maker.FrameSets;
import galsavio.photo_album_maker.R;
import galsavio.photo_album_maker.ads.NativeAdHelper;
import galsavio.photo_album_maker.util.AdDisplayHelper;
import galsavio.photo_album_maker.util.ConnectionChecker;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.util.ArrayList;
import java.util.Collections;

public class Frames_Activity extends androidx.appcompat.app.AppCompatActivity {

    /**
     * Group number (1 to 4) of the frame last picked on this screen, written just before
     * PhotoFramesActivity is started. onCreate resets it to 0.
     */
    public static int sourceType = 0;

    /**
     * Cell size in pixels for frame rows, set at the end of onCreate and read by every adapter's
     * onCreateViewHolder. The values must exist before the lists' first layout, because that is
     * when holders are created.
     */
    private int frameWidth, frameHeight;
    /**
     * Rows of the first group: the group's frames in FrameSets order plus, when a slot was added,
     * one entry at adPosition. That entry is null while an ad loads, or a UnifiedNativeAd, or
     * briefly -1 before insertAdOneFrame overwrites it. The other three lists have the same
     * layout.
     */
    private ArrayList<Object> oneFrameItems = new ArrayList<>();
    private ArrayList<Object> twoFrameItems = new ArrayList<>();
    private ArrayList<Object> threeFrameItems = new ArrayList<>();
    private ArrayList<Object> fourFrameItems = new ArrayList<>();

    /**
     * Preloaded ad taken from the end of NativeAdHelper.nativeAds in onCreate and put into all
     * four lists as their first ad. Whether it is null also steers every adapter's
     * getItemViewType: non-null means onCreate already placed the slot.
     */
    private UnifiedNativeAd nativeAd;
    /**
     * Full width and 250 dp high, built once in onCreate and applied to every ad container in all
     * four lists.
     */
    private RelativeLayout.LayoutParams adLayoutParams;
    /**
     * Index of the ad row in every list. With two columns, indices 0 to 5 fill three rows, so the
     * ad becomes the fourth row and frames resume at index 7. List.add at this index needs the
     * group to hold at least six frames, otherwise it throws IndexOutOfBoundsException.
     */
    private int adPosition = 6;
    /**
     * Fills an inflated UnifiedNativeAdView from an ad during the ad-row bind of each adapter.
     */
    private NativeAdHelper adHelper = NativeAdHelper.getInstance();

    /**
     * One adapter per list. The span lookups, insertAd methods and load callbacks reach them
     * through these fields, so each one is assigned in onCreate before its insertAd call.
     */
    private OneFrameAdapter oneFrameAdapter;
    private TwoFrameAdapter twoFrameAdapter;
    private ThreeFrameAdapter threeFrameAdapter;
    private FourFrameAdapter fourFrameAdapter;

    /**
     * Tells the adapter of a slot added while its list was being laid out, once that layout has
     * ended: a notice during the layout throws, and the rows already built are bound again.
     */
    private void notifyAfterLayout(final RecyclerView.Adapter<?> adapter) {
        getWindow().getDecorView().post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Puts the preloaded ad into the existing slot at position and refreshes that row; with no
     * preloaded ad the slot is left as it is. List.set does not grow the list, so the slot must
     * already be there.
     */
    private void insertAdOneFrame(int position) {

        if (nativeAd != null) {

            oneFrameItems.set(position, nativeAd);
            oneFrameAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Requests a fresh native ad for the first list. When it arrives, it overwrites the slot at
     * position, replacing either the preloaded ad or the null placeholder, and that row is
     * refreshed.
     */
    private void loadOneFrameAd(final int position) {

        AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.frames_native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                        // A failure while storing the ad or notifying is printed and dropped, and
                        // the slot keeps its previous content.
                        try {
                            oneFrameItems.set(position, unifiedNativeAd);
                            oneFrameAdapter.notifyItemChanged(position);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());

    }

    /**
     * Second-list counterpart of insertAdOneFrame: it only acts when a preloaded ad exists, and it
     * writes into a slot that onCreate has just added.
     */
    private void insertAdTwoFrames(int position) {

        if (nativeAd != null) {

            twoFrameItems.set(position, nativeAd);
            twoFrameAdapter.notifyItemChanged(position);
        }

    }

    /**
     * Fresh ad request for the second list; on load the ad replaces whatever the slot at position
     * holds and that row is refreshed.
     */
    private void loadTwoFrameAd(final int position) {

        AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.frames_native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        twoFrameItems.set(position, unifiedNativeAd);
                        twoFrameAdapter.notifyItemChanged(position);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());
    }

    /**
     * Third-list counterpart of insertAdOneFrame, writing the preloaded ad into the slot onCreate
     * has just added.
     */
    private void insertAdThreeFrames(int position) {

        if (nativeAd != null) {

            threeFrameItems.set(position, nativeAd);
            threeFrameAdapter.notifyItemChanged(position);
        }

    }

    /**
     * Fresh ad request for the third list; the loaded ad overwrites the slot at position and only
     * that row is rebound.
     */
    private void loadThreeFrameAd(final int position) {

        AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.frames_native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        threeFrameItems.set(position, unifiedNativeAd);
                        threeFrameAdapter.notifyItemChanged(position);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());
    }

    /**
     * Fourth-list counterpart of insertAdOneFrame; with no preloaded ad the slot is untouched.
     */
    private void insertAdFourFrames(int position) {

        if (nativeAd != null) {

            fourFrameItems.set(position, nativeAd);
            fourFrameAdapter.notifyItemChanged(position);
        }

    }

    /**
     * Fresh ad request for the fourth list; the loaded ad overwrites the slot at position and that
     * row is refreshed.
     */
    private void loadFourFrameAd(final int position) {

        AdLoader adLoader = new AdLoader.Builder(getApplicationContext(), getString(R.string.frames_native_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        fourFrameItems.set(position, unifiedNativeAd);
                        fourFrameAdapter.notifyItemChanged(position);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().tagForChildDirectedTreatment(true).build());
    }


    /**
     * Converts dp to pixels using densityDpi / 160 as the scale and truncates toward zero: 250 dp
     * at 480 dpi gives 3.0 × 250 = 750 px.
     */
    public int dpToPx(float dp, Context context) {
        float density = context.getResources().getDisplayMetrics().densityDpi / 160.0f;
        return (int) (dp * density);
    }

    /**
     * Finishes as usual, then replaces the exit transition with the zoom animation pair.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.sample);

        // Built here rather than in a field initializer because it reads display metrics through
        // the application context, which is only available once the activity is attached.
        adLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPx(250, getApplicationContext()));

        // Cleared on every creation, so a value from an earlier pick does not carry over into this
        // screen.
        sourceType = 0;

        // With FEATURE_NO_TITLE there may be no action bar, hence the null check before
        // configuring it.
        if (null != getSupportActionBar()) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setTitle("Select Photo Album Maker");

        }

        RecyclerView recyclerViewOne = findViewById(R.id.oneframe);

        // Takes the last preloaded ad if the helper holds any. The helper's list is only read
        // here, so all four lists start with this same ad object until their own loads complete.
        if (NativeAdHelper.nativeAds != null && NativeAdHelper.nativeAds.size() > 0)
            nativeAd = NativeAdHelper.nativeAds.get(NativeAdHelper.nativeAds.size() - 1);

        // Frames are added first; the slot inserted afterwards at adPosition pushes frames 6
        // onward up by one index.
        Collections.addAll(oneFrameItems, FrameSets.frameGroup1);
        recyclerViewOne.setHasFixedSize(true);
        // Created before the lookup below, although the lookup reads the field only when a layout
        // asks for span sizes.
        oneFrameAdapter = new OneFrameAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        // Frames take one column, the ad row spans both
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                switch (oneFrameAdapter.getItemViewType(position)) {

                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    // getItemViewType returns only 0 or 1, so this branch is not taken.
                    default:
                        return -1;
                }
            }
        });
        recyclerViewOne.setLayoutManager(gridLayoutManager);

        // Three cases. With a preloaded ad, the slot is filled at once and a fresh load will later
        // replace it. With no preloaded ad but a connection, the slot starts as null and fills
        // when the load lands. Offline with no preloaded ad, no slot is added here, and
        // getItemViewType may add one later if a connection appears.
        if (nativeAd != null) {
            // -1 only reserves the index; insertAdOneFrame overwrites it straight away, since
            // nativeAd is non-null in this branch.
            oneFrameItems.add(adPosition, -1);
            insertAdOneFrame(adPosition);
            loadOneFrameAd(adPosition);

        } else if (ConnectionChecker.isConnected(this)) {
            // A null slot is typed as an ad row but binds to an empty container until the load
            // fills it.
            oneFrameItems.add(adPosition, null);
            loadOneFrameAd(adPosition);
        }
        // Turns off nested scrolling for this list, so it does not pass its scrolls to a
        // nested-scrolling parent.
        ViewCompat.setNestedScrollingEnabled(recyclerViewOne, false);
        recyclerViewOne.setAdapter(oneFrameAdapter);

        recyclerViewOne.scrollToPosition(0);

        // The second to fourth lists repeat the same steps with their own group, adapter and
        // loader. Here the adapter is created after the span lookup, which works because the
        // lookup reads the field only during layout.
        RecyclerView recyclerViewTwo = findViewById(R.id.twoframes);
        Collections.addAll(twoFrameItems, FrameSets.frameGroup2);
        recyclerViewTwo.setHasFixedSize(true);
        GridLayoutManager gridLayoutManagerTwo = new GridLayoutManager(this, 2);
        gridLayoutManagerTwo.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                switch (twoFrameAdapter.getItemViewType(position)) {

                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });

        recyclerViewTwo.setLayoutManager(gridLayoutManagerTwo);
        twoFrameAdapter = new TwoFrameAdapter();
        if (nativeAd != null) {
            // Placeholder reserved for the slot and overwritten on the next line by
            // insertAdTwoFrames.
            twoFrameItems.add(adPosition, -1);
            insertAdTwoFrames(adPosition);
            loadTwoFrameAd(adPosition);

        } else if (ConnectionChecker.isConnected(this)) {
            twoFrameItems.add(adPosition, null);
            loadTwoFrameAd(adPosition);
        }
        recyclerViewTwo.setAdapter(twoFrameAdapter);
        ViewCompat.setNestedScrollingEnabled(recyclerViewTwo, false);
        recyclerViewTwo.setAdapter(twoFrameAdapter);
        recyclerViewTwo.scrollToPosition(0);


        // Third list: the same grid, slot and load steps as the first, driven by frameGroup3.
        RecyclerView recyclerViewThree = findViewById(R.id.threeframe);
        Collections.addAll(threeFrameItems, FrameSets.frameGroup3);
        recyclerViewThree.setHasFixedSize(true);
        GridLayoutManager gridLayoutManagerThree = new GridLayoutManager(this, 2);
        gridLayoutManagerThree.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                switch (threeFrameAdapter.getItemViewType(position)) {

                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        recyclerViewThree.setLayoutManager(gridLayoutManagerThree);
        threeFrameAdapter = new ThreeFrameAdapter();

        if (nativeAd != null) {
            // Placeholder reserved at adPosition and replaced at once by the preloaded ad in
            // insertAdThreeFrames.
            threeFrameItems.add(adPosition, -1);
            insertAdThreeFrames(adPosition);
            loadThreeFrameAd(adPosition);

        } else if (ConnectionChecker.isConnected(this)) {
            // No preloaded ad: the slot stays null until loadThreeFrameAd delivers one.
            threeFrameItems.add(adPosition, null);
            loadThreeFrameAd(adPosition);

        }
        ViewCompat.setNestedScrollingEnabled(recyclerViewThree, false);
        recyclerViewThree.setAdapter(threeFrameAdapter);
        recyclerViewThree.scrollToPosition(0);


        // Fourth list: the same grid, slot and load steps, driven by frameGroup4.
        RecyclerView recyclerViewFour = findViewById(R.id.fourframes);
        Collections.addAll(fourFrameItems, FrameSets.frameGroup4);
        recyclerViewFour.setHasFixedSize(true);
        GridLayoutManager gridLayoutManagerFour = new GridLayoutManager(this, 2);
        gridLayoutManagerFour.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                switch (fourFrameAdapter.getItemViewType(position)) {
                    case 0:
                        return 1;
                    case 1:
                        return 2;
                    default:
                        return -1;
                }
            }
        });
        recyclerViewFour.setLayoutManager(gridLayoutManagerFour);
        fourFrameAdapter = new FourFrameAdapter();

        if (nativeAd != null) {
            // Placeholder reserved at adPosition; insertAdFourFrames swaps in the preloaded ad at
            // once.
            fourFrameItems.add(adPosition, -1);
            insertAdFourFrames(adPosition);
            loadFourFrameAd(adPosition);

        } else if (ConnectionChecker.isConnected(this)) {
            fourFrameItems.add(adPosition, null);
            loadFourFrameAd(adPosition);

        }
        ViewCompat.setNestedScrollingEnabled(recyclerViewFour, false);
        recyclerViewFour.setAdapter(fourFrameAdapter);
        recyclerViewFour.scrollToPosition(0);


        // Each frame cell is half the screen width and keeps an 800:480 height ratio: a 1080 px
        // wide screen gives cells of 540 × 900 px. This runs after the adapters are attached but
        // before any layout, which is when holders read these sizes.
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        frameWidth = metrics.widthPixels / 2;
        frameHeight = (int) (frameWidth * 800 / 480f);

    }

    /**
     * Adapter for the first list over oneFrameItems. Row type 1 is the ad slot at adPosition, row
     * type 0 is a frame thumbnail, and the type also sets the span in the grid's lookup.
     */
    private class OneFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private OneFrameAdapter() {


        }

        @Override
        public int getItemCount() {
            return oneFrameItems.size();
        }

        @Override
        public int getItemViewType(int position) {

            // A preloaded ad means onCreate already placed the slot, so only adPosition is an ad
            // row.
            if (nativeAd != null) {
                return (position == adPosition) ? 1 : 0;

            } else if (ConnectionChecker.isConnected(getApplicationContext())) {
                // If the list still has exactly the frame count, no slot has been added yet. The
                // slot is inserted here and a load is started. The item count then grows by one,
                // so this branch runs at most once per list. The adapter is told once the layout
                // that asked has ended.
                if (getItemCount() == FrameSets.frameGroup1.length) {
                    oneFrameItems.add(adPosition, null);
                    notifyAfterLayout(this);
                    loadOneFrameAd(adPosition);
                    return (position == adPosition) ? 1 : 0;
                } else {
                    // The slot already exists, added in onCreate or by an earlier call, so only
                    // adPosition is typed as an ad.
                    return (position == adPosition) ? 1 : 0;
                }
            } else {
                // Offline with no preloaded ad, every row is typed as a frame.
                return 0;
            }
        }

        @Override

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Ad rows get a grid_ad_view holder whose size is set later, in bind. Frame rows are
            // inflated without a parent, so the explicit frameWidth × frameHeight params set here
            // are the ones the grid uses.
            if (viewType == 1) {
                final View view = LayoutInflater.from(Frames_Activity.this).inflate(R.layout.grid_ad_view, null);
                return new AdViewHolder(view);
            } else {
                View view = LayoutInflater.from(Frames_Activity.this).inflate(R.layout.backgrounds_item, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(frameWidth, frameHeight);
                view.setLayoutParams(layoutParams);

                return new ThemeViewHolder(view);
            }
        }


        /**
         * Works out the row type again from the position rather than the holder, then binds either
         * a thumbnail with its click handler or the ad held in the slot.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case 0:
                    try {
                        ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;
                        themeViewHolder.thumbView.setVisibility(View.VISIBLE);
                        // Glide first shows a thumbnail at 10 % of the full size, then
                        // center-crops the frame entry into the cell.
                        Glide.with(getApplicationContext()).load(oneFrameItems.get(position)).thumbnail(0.1F).centerCrop().into(themeViewHolder.thumbView);

                        // A new listener is set on every bind, so the captured position stays
                        // current after a slot is added and the rows are bound again.
                        themeViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The selection is written only when AdDisplayHelper reports
                                // completion. With a slot present, tapped position 8 gives frame 7
                                // while position 3 stays 3; with no slot the item count equals the
                                // group length and the position is used as is.
                                AdDisplayHelper.showAd(Frames_Activity.this, new AdDisplayHelper.AdCompletionListener() {
                                    @Override
                                    public void onComplete() {
                                        // Positions after the ad slot are shifted by one
                                        PhotoFramesActivity.selectedFrame = getItemCount() == FrameSets.frameGroup1.length ? position : (position < adPosition) ? position : position - 1;
                                        // Records group 1 as the source of this pick before
                                        // PhotoFramesActivity is started.
                                        Frames_Activity.sourceType = 1;
                                        Intent intent = new Intent(getApplicationContext(), PhotoFramesActivity.class);
                                        startActivity(intent);
                                        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                                    }
                                }, 1);

                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    return;
                // Inflates a fresh native ad layout on every bind. If the slot holds an ad, it
                // fills that layout and makes it the container's only child at the shared 250 dp
                // height. A null slot, meaning a load is still pending, leaves the container as it
                // was.
                case 1:
                    try {
                        AdViewHolder adViewHolder = (AdViewHolder) holder;
                        View adview = getLayoutInflater().inflate(R.layout.unified_native_recylerview_layout, null);
                        UnifiedNativeAdView unifiedNativeAdView = adview.findViewById(R.id.ad);
                        if (oneFrameItems.get(position) != null) {
                            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) oneFrameItems.get(position);
                            if (unifiedNativeAd != null) {

                                adHelper.populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
                                adViewHolder.adContainer.removeAllViews();
                                adViewHolder.adContainer.addView(adview);
                                adViewHolder.adContainer.setLayoutParams(adLayoutParams);
                                adViewHolder.adContainer.invalidate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }


    /**
     * Adapter for the second list over twoFrameItems. It uses the same typing and binding as
     * OneFrameAdapter, but with frameGroup2's length, its own loader and sourceType 2.
     */
    private class TwoFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private TwoFrameAdapter() {


        }

        @Override
        public int getItemCount() {
            return twoFrameItems.size();
        }

        @Override
        public int getItemViewType(int position) {

            // The slot was placed in onCreate, so position adPosition alone is an ad row.
            if (nativeAd != null) {
                return (position == adPosition) ? 1 : 0;

            } else if (ConnectionChecker.isConnected(getApplicationContext())) {
                // The slot is added only when the list holds just the group's frames.
                if (getItemCount() == FrameSets.frameGroup2.length) {
                    // This can run from the span lookup in the middle of a layout, which is why
                    // the change notice is posted for afterwards instead of sent here.
                    twoFrameItems.add(adPosition, null);
                    notifyAfterLayout(this);
                    loadTwoFrameAd(adPosition);
                    return (position == adPosition) ? 1 : 0;
                } else {
                    return (position == adPosition) ? 1 : 0;
                }
            } else {
                // Without a preloaded ad or a connection, no row is treated as an ad.
                return 0;
            }


        }

        @Override

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Frame cells get explicit size params because inflating without a parent drops the
            // layout's own root params.
            if (viewType == 1) {
                final View view = LayoutInflater.from(Frames_Activity.this).inflate(R.layout.grid_ad_view, null);
                return new AdViewHolder(view);
            } else {
                View view = LayoutInflater.from(Frames_Activity.this).inflate(R.layout.backgrounds_item, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(frameWidth, frameHeight);
                view.setLayoutParams(layoutParams);
                return new ThemeViewHolder(view);
            }


        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Chooses the bind path from the current row type; type 0 loads the thumbnail and sets
            // the click handler.
            switch (getItemViewType(position)) {
                case 0:
                    try {
                        ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;
                        themeViewHolder.thumbView.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext()).load(twoFrameItems.get(position)).thumbnail(0.1F).centerCrop().into(themeViewHolder.thumbView);


                        themeViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Clicks already arrive on the main thread, where runOnUiThread
                                // runs the action at once.
                                Frames_Activity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        AdDisplayHelper.showAd(Frames_Activity.this, new AdDisplayHelper.AdCompletionListener() {
                                            @Override
                                            public void onComplete() {
                                                // Same index correction against frameGroup2's
                                                // length: in an 11-row list holding 10 frames,
                                                // position 9 maps to frame 8.
                                                PhotoFramesActivity.selectedFrame = getItemCount() == FrameSets.frameGroup2.length ? position : (position < adPosition) ? position : position - 1;
                                                // Records group 2 as the source of this pick.
                                                Frames_Activity.sourceType = 2;
                                                Intent intent = new Intent(getApplicationContext(), PhotoFramesActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                                            }
                                        }, 1);

                                    }
                                });

                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    return;
                // Same ad binding as the first list; a null slot leaves the container untouched.
                case 1:
                    try {
                        AdViewHolder adViewHolder = (AdViewHolder) holder;
                        View adview = getLayoutInflater().inflate(R.layout.unified_native_recylerview_layout, null);
                        UnifiedNativeAdView unifiedNativeAdView = adview.findViewById(R.id.ad);
                        if (twoFrameItems.get(position) != null) {
                            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) twoFrameItems.get(position);
                            if (unifiedNativeAd != null) {

                                adHelper.populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
                                adViewHolder.adContainer.removeAllViews();
                                adViewHolder.adContainer.addView(adview);
                                adViewHolder.adContainer.setLayoutParams(adLayoutParams);
                                adViewHolder.adContainer.invalidate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    /**
     * Adapter for the third list over threeFrameItems, keyed to frameGroup3's length and
     * sourceType 3.
     */
    private class ThreeFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private ThreeFrameAdapter() {
        }

        @Override
        public int getItemCount() {
            return threeFrameItems.size();
        }

        @Override
        public int getItemViewType(int position) {

            // A preloaded ad means the slot already exists at adPosition.
            if (nativeAd != null) {
                return (position == adPosition) ? 1 : 0;

            } else if (ConnectionChecker.isConnected(getApplicationContext())) {
                // The slot is added only when the list holds just the group's frames.
                if (getItemCount() == FrameSets.frameGroup3.length) {
                    // Adds the slot once, when the list holds just the group's frames, then starts
                    // the ad request for it.
                    threeFrameItems.add(adPosition, null);
                    notifyAfterLayout(this);
                    loadThreeFrameAd(adPosition);
                    return (position == adPosition) ? 1 : 0;
                } else {
                    return (position == adPosition) ? 1 : 0;
                }
            } else {
                // Offline with no preloaded ad, every row binds as a frame.
                return 0;
            }


        }

        @Override

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Ad holders get their size at bind time; frame holders are sized here from frameWidth
            // and frameHeight.
            if (viewType == 1) {
                final View view = LayoutInflater.from(Frames_Activity.this).inflate(R.layout.grid_ad_view, null);
                return new AdViewHolder(view);
            } else {
                View view = LayoutInflater.from(Frames_Activity.this).inflate(R.layout.backgrounds_item, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(frameWidth, frameHeight);
                view.setLayoutParams(layoutParams);
                return new ThemeViewHolder(view);
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Binds by the row type computed for this position, either a frame thumbnail with its
            // click handler or the slot's ad.
            switch (getItemViewType(position)) {
                case 0:
                    try {
                        ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;
                        themeViewHolder.thumbView.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext()).load(threeFrameItems.get(position)).thumbnail(0.1F).centerCrop().into(themeViewHolder.thumbView);

                        themeViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Runs immediately, because click callbacks are already on the
                                // main thread.
                                Frames_Activity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdDisplayHelper.showAd(Frames_Activity.this, new AdDisplayHelper.AdCompletionListener() {
                                            @Override
                                            public void onComplete() {
                                                // Both static fields are set before startActivity is
                                                // called.
                                                Frames_Activity.sourceType = 3;
                                                // Position 12 in a list with the slot gives frame
                                                // 11; positions below adPosition keep their value.
                                                PhotoFramesActivity.selectedFrame = getItemCount() == FrameSets.frameGroup3.length ? position : (position < adPosition) ? position : position - 1;
                                                Intent intent = new Intent(getApplicationContext(), PhotoFramesActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                                            }
                                        }, 1);
                                    }
                                });
                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    return;
                // A pending slot (null) leaves the holder's container as it was; a loaded ad
                // replaces its content.
                case 1:
                    try {
                        AdViewHolder adViewHolder = (AdViewHolder) holder;
                        View adview = getLayoutInflater().inflate(R.layout.unified_native_recylerview_layout, null);
                        UnifiedNativeAdView unifiedNativeAdView = adview.findViewById(R.id.ad);
                        if (threeFrameItems.get(position) != null) {
                            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) threeFrameItems.get(position);
                            if (unifiedNativeAd != null) {

                                adHelper.populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
                                adViewHolder.adContainer.removeAllViews();
                                adViewHolder.adContainer.addView(adview);
                                adViewHolder.adContainer.setLayoutParams(adLayoutParams);
                                adViewHolder.adContainer.invalidate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }

    /**
     * Adapter for the fourth list over fourFrameItems, keyed to frameGroup4's length and
     * sourceType 4.
     */
    private class FourFrameAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


        private FourFrameAdapter() {

        }

        @Override
        public int getItemCount() {
            return fourFrameItems.size();
        }

        @Override
        public int getItemViewType(int position) {

            // With a preloaded ad, only adPosition is typed as an ad row.
            if (nativeAd != null) {
                return (position == adPosition) ? 1 : 0;

            } else if (ConnectionChecker.isConnected(getApplicationContext())) {
                // The slot is added only when the list holds just the group's frames.
                if (getItemCount() == FrameSets.frameGroup4.length) {
                    // The first call that finds only the group's frames adds the slot. Later calls
                    // see a count one larger and skip this step.
                    fourFrameItems.add(adPosition, null);
                    notifyAfterLayout(this);
                    loadFourFrameAd(adPosition);
                    return (position == adPosition) ? 1 : 0;
                } else {
                    return (position == adPosition) ? 1 : 0;
                }
            } else {
                // No preloaded ad and no connection: every row is a frame.
                return 0;
            }

        }

        @Override

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Frame holders use the computed cell size; ad holders are sized when bound.
            if (viewType == 1) {
                final View view = LayoutInflater.from(Frames_Activity.this).inflate(R.layout.grid_ad_view, null);
                return new AdViewHolder(view);
            } else {
                View view = LayoutInflater.from(Frames_Activity.this).inflate(R.layout.backgrounds_item, null);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(frameWidth, frameHeight);
                view.setLayoutParams(layoutParams);
                return new ThemeViewHolder(view);
            }
        }


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Binds by row type: type 0 is a thumbnail with its click handler, type 1 is the
            // slot's ad.
            switch (getItemViewType(position)) {
                case 0:
                    try {
                        ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;
                        themeViewHolder.thumbView.setVisibility(View.VISIBLE);
                        Glide.with(getApplicationContext()).load(fourFrameItems.get(position)).thumbnail(0.1F).centerCrop().into(themeViewHolder.thumbView);
                        themeViewHolder.thumbView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Already on the main thread, so the ad step starts without delay.
                                Frames_Activity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        AdDisplayHelper.showAd(Frames_Activity.this, new AdDisplayHelper.AdCompletionListener() {
                                            @Override
                                            public void onComplete() {

                                                // Maps the list position back to the frame's index
                                                // in frameGroup4, skipping the slot when one is
                                                // present.
                                                PhotoFramesActivity.selectedFrame = getItemCount() == FrameSets.frameGroup4.length ? position : (position < adPosition) ? position : position - 1;
                                                // Records group 4 as the source of this pick.
                                                Frames_Activity.sourceType = 4;
                                                Intent intent = new Intent(getApplicationContext(), PhotoFramesActivity.class);
                                                startActivity(intent);
                                                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                                            }
                                        }, 1);
                                    }
                                });
                            }
                        });
                    } catch (Exception exception) {
                        exception.printStackTrace();
                    }
                    return;
                // Shows the slot's ad once it is loaded; while the slot is null the container is
                // left unchanged.
                case 1:
                    try {
                        AdViewHolder adViewHolder = (AdViewHolder) holder;
                        View adview = getLayoutInflater().inflate(R.layout.unified_native_recylerview_layout, null);
                        UnifiedNativeAdView unifiedNativeAdView = adview.findViewById(R.id.ad);
                        if (fourFrameItems.get(position) != null) {
                            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) fourFrameItems.get(position);
                            if (unifiedNativeAd != null) {

                                adHelper.populateNativeAdView(unifiedNativeAd, unifiedNativeAdView);
                                adViewHolder.adContainer.removeAllViews();
                                adViewHolder.adContainer.addView(adview);
                                adViewHolder.adContainer.setLayoutParams(adLayoutParams);
                                adViewHolder.adContainer.invalidate();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

    }


    /**
     * Holds a grid_ad_view row; adContainer is the FrameLayout that receives the inflated native
     * ad view on each bind.
     */
    private class AdViewHolder
            extends RecyclerView.ViewHolder {

        private FrameLayout adContainer;

        AdViewHolder(View view) {
            super(view);
            adContainer = view.findViewById(R.id.popup_adplaceholder);
        }
    }

    /**
     * Holds a backgrounds_item cell; thumbView shows the frame image and carries the click
     * listener.
     */
    private class ThemeViewHolder
            extends RecyclerView.ViewHolder {

        ImageView thumbView;

        ThemeViewHolder(View view) {
            super(view);
            thumbView = view.findViewById(R.id.themenum);

        }
    }

    /**
     * The action bar's up button is handled as back, so it finishes with the same zoom transition;
     * other items go to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
