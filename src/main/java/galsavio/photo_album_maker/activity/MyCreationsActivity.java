/*
 * Shows the PNG files from the app's output folder on external storage in a grid, with a banner ad
 * that hides itself if it fails to load. Tapping a tile records its position, runs an ad, then
 * opens the share screen for that file with request 12345. On a matching OK result that carries
 * extras, the tile is removed when the share screen reports a deletion. The empty-state button
 * appears once the grid has no items.
 */
package galsavio.photo_album_maker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import galsavio.photo_album_maker.R;
import galsavio.photo_album_maker.a.GridAdapter;
import galsavio.photo_album_maker.util.AdDisplayHelper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class MyCreationsActivity extends AppCompatActivity {

    public ActionBar actionBar;
    GridView creationsGrid;
    ImageButton noImageButton;
    private GridAdapter creationsAdapter;
    private ArrayList<String> allFiles = new ArrayList<>();
    private ArrayList<String> pngFiles = new ArrayList<>();
    /**
     * Set on each tap and read when the share screen returns; it indexes pngFiles.
     */
    public int selectedPosition;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // All three conditions are required, so an OK result without extras is ignored.
        if (requestCode == 12345 && resultCode == RESULT_OK && intent.getExtras() != null) {
            // A static flag read from the share screen tells whether the opened file was deleted.
            if (MyShareActivity.isDeleted) {
                // Guards the removal; for example, with 3 items a stored position of 3 removes
                // nothing.
                if (pngFiles.size() > selectedPosition) {
                    pngFiles.remove(selectedPosition);
                    creationsAdapter.notifyDataSetChanged();
                }
                creationsAdapter.notifyDataSetChanged();
            }

            if (creationsAdapter.getCount() == 0) {
                noImageButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, so the zoom transition applies to this closing screen.
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_creations);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("Select Creations");
        actionBar = getSupportActionBar();
        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(getString(R.string.test_device)).build();
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed banner is hidden instead of leaving an empty slot.
                adView.setVisibility(View.GONE);
            }
        });
        adView.loadAd(adRequest);
        noImageButton = findViewById(R.id.noImage);
        noImageButton.setVisibility(View.GONE);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        creationsGrid = findViewById(R.id.creations_gridview);
        // Must match the folder used to build the share path in the click handler.
        final File outputDir = new File(Environment.getExternalStorageDirectory().toString() + "/Photo Album Maker");
        outputDir.mkdirs();
        if (!outputDir.exists()) {
            outputDir.mkdirs();
        }
        // list() gives null when the folder cannot be read, and the grid then stays empty.
        String[] names = outputDir.list();
        if (names != null) Collections.addAll(allFiles, names);
        // Reverses the listing order, which File.list does not promise to be sorted.
        Collections.reverse(allFiles);
        pngFiles.clear();
        for (int i = 0; i < allFiles.size(); i++) {
            // Case-sensitive suffix test: "a.png" is kept and "a.PNG" is not.
            if (allFiles.get(i).endsWith("png")) {
                pngFiles.add(allFiles.get(i));
            }
        }
        // The adapter holds pngFiles itself, so removals show after notifyDataSetChanged.
        creationsAdapter = new GridAdapter(this, this.pngFiles, outputDir.getAbsolutePath(), displayMetrics);
        creationsAdapter.notifyDataSetChanged();

        if (pngFiles.size() == 0) {
            noImageButton.setVisibility(View.VISIBLE);
            Toast.makeText(getApplicationContext(), "You don't have any Creations", Toast.LENGTH_SHORT).show();
        } else {
            noImageButton.setVisibility(View.GONE);
        }
        creationsGrid.setAdapter(creationsAdapter);

        creationsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long id) {
                // Stored for onActivityResult, which removes this entry if the file is deleted.
                MyCreationsActivity.this.selectedPosition = position;
                AdDisplayHelper.showAd(MyCreationsActivity.this, new AdDisplayHelper.AdCompletionListener() {
                    @Override
                    public void onComplete() {
                        Intent intent = new Intent(getApplicationContext(), MyShareActivity.class);
                        // The full path is rebuilt from the position at the time of the tap.
                        intent.putExtra("path_2", Environment.getExternalStorageDirectory().toString() + "/Photo Album Maker/" + pngFiles.get(position));
                        intent.putExtra("isfrom", true);
                        startActivityForResult(intent, 12345);
                    }
                }, 2);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the Up button is handled here; it behaves like Back.
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        onBackPressed();
        return true;
    }
}
