/*
 * Builds the settings screen from R.xml.pref and fills a native ad slot. It wires the sharing row
 * to a share chooser and keeps the touch and stars checkboxes mutually exclusive. Each setting is
 * mirrored into static SunsetClock fields: touchMode, starMode and sparkStyle. onCreate reads the
 * stored values and fixes the checkboxes, and onSharedPreferenceChanged keeps them in step
 * afterwards. The listener registered in onCreate is removed in onDestroy.
 */
package galsavio.photo_album_maker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galsavio.photo_album_maker.ads.NativeAdHelper;
import galsavio.photo_album_maker.util.ConnectionChecker;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class PhotoSettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {
    private MyImagePreference sharingPreference;
    private UnifiedNativeAd nativeAd;
    SharedPreferences sharedPrefs;
    private SharedPreferences.Editor editor;
    private CheckBoxPreference touchPreference, starsPreference;
    private ListPreference sparksPreference;

    /**
     * The subject is the share title, and the body joins the prefix and content strings. The
     * activity's own title heads the chooser.
     */
    private void shareApp() {
		String shareTitle = getString(R.string.share_title);
		String shareText = getString(R.string.share_text_prefix);
		String shareContent = getString(R.string.share_text_content);
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setType("text/plain");
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText + shareContent);
		startActivity(Intent.createChooser(sendIntent, getTitle()));
	}

    public void onBackPressed() {
    	super.onBackPressed();
    }
    
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.pref);
		setContentView(R.layout.preference_main);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPrefs.registerOnSharedPreferenceChangeListener(this);
		editor = sharedPrefs.edit();

        // If no ad was loaded earlier and the device is offline, the ad area is hidden. Otherwise
        // it is shown and filled.
        FrameLayout frameLayout = this.findViewById(R.id.popup_adplaceholder);  // Settings popup ad place holder
        final RelativeLayout ad_lay = this.findViewById(R.id.ad_lay);
        final TextView loading = this.findViewById(R.id.loading);              // Loading text
        final NativeAdHelper nativeAdHelper = NativeAdHelper.getInstance();

        // Reuse the most recently loaded native ad if there is one
        if (NativeAdHelper.nativeAds != null && NativeAdHelper.nativeAds.size() > 0) {
            nativeAd = NativeAdHelper.nativeAds.get(NativeAdHelper.nativeAds.size()-1);
        }
        // nativeAd stays null when the shared list is empty, so control falls through to the
        // connectivity check.
        if (nativeAd != null) {

            if (ad_lay.getVisibility() == View.GONE) {
                ad_lay.setVisibility(View.VISIBLE);
            }
            nativeAdHelper.showNativeAd(getApplicationContext(), frameLayout, loading, nativeAd);
        } else if (ConnectionChecker.isConnected(getApplicationContext())) {

            if (ad_lay.getVisibility() == View.GONE) {
                ad_lay.setVisibility(View.VISIBLE);
            }
            // The returned ad is kept in nativeAd.
            nativeAd = nativeAdHelper.loadNativeAd(getApplicationContext(), frameLayout, loading, getString(R.string.settings_native_id));
        } else {
            ad_lay.setVisibility(View.GONE);
        }


        // The preference keyed "sharing" in R.xml.pref must be a MyImagePreference, or this cast
        // throws. The image is assigned here, before the row is bound.
        sharingPreference = (MyImagePreference)this.findPreference("sharing");
        sharingPreference.setOnPreferenceClickListener(this);
        sharingPreference.imageResource = R.mipmap.share1;

		sparksPreference = (ListPreference) findPreference("sparks");
		touchPreference = (CheckBoxPreference) findPreference("touch");
		starsPreference = (CheckBoxPreference) findPreference("stars");

		// touch defaults to true and stars to false when they are unset.
		SunsetClock.touchMode = sharedPrefs.getBoolean("touch", true);
		SunsetClock.starMode = sharedPrefs.getBoolean("stars", false);
		updateSparksSummary(sharedPrefs.getString("sparks", "1"));

		// touch decides the pair, and stars is rewritten to be its opposite. For example, stored
		// touch=false and stars=false ends with stars=true and only the stars box checked.
		if (SunsetClock.touchMode == true) {
			SunsetClock.starMode = false;
			editor.putBoolean("stars", false);
			editor.commit();
			touchPreference.setChecked(true);
			starsPreference.setChecked(false);
		} else {
			SunsetClock.starMode = true;
			editor.putBoolean("stars", true);
			editor.commit();
			touchPreference.setChecked(false);
			starsPreference.setChecked(true);
		}
	}

	/**
	 * The lookup returns the default preferences registered in onCreate. Unregistering stops
	 * callbacks from reaching a destroyed activity.
	 */
	@Override
    protected void onDestroy() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			event.getRepeatCount();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void onPause() {
		super.onPause();
	}

	/**
	 * Returning false leaves the click unconsumed, so the default handling still runs after
	 * sharing.
	 */
	public boolean onPreferenceClick(Preference preference) {
		if(preference == sharingPreference) {
	    	shareApp();
	    }
		return false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Both branches write touch and stars together and commit, so the two keys stay opposite.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences shared_prefs,
			String key) {

		if (key.equals("sparks")) {
			updateSparksSummary(sparksPreference.getValue().toString());
		} 
		/**
		 * Calling touch mode
		 */
		else if (key.equals("touch")) {
			if (shared_prefs.getBoolean("touch", true)) {
				SunsetClock.touchMode = true;
				SunsetClock.starMode = false;
				editor.putBoolean("touch", true);
				editor.putBoolean("stars", false);
				editor.commit();
				touchPreference.setChecked(true);
				starsPreference.setChecked(false);
			} else {
				SunsetClock.starMode = true;
				SunsetClock.touchMode = false;
				editor.putBoolean("touch", false);
				editor.putBoolean("stars", true);
				editor.commit();
				touchPreference.setChecked(false);
				starsPreference.setChecked(true);
			}
		}
		else if (key.equals("stars")) {
		}
		// This check runs for every key, including "sparks" and "touch", after the chain above.
		// After the touch branch it reads the stars value just committed, so it reaches the same
		// state. In every case it turns the two mode flags back into opposites driven by stars.
		if (shared_prefs.getBoolean("stars", false)) {
			SunsetClock.starMode = true;
			SunsetClock.touchMode = false;
			editor.putBoolean("touch", false);
			editor.putBoolean("stars", true);
			editor.commit();
			touchPreference.setChecked(false);
			starsPreference.setChecked(true);
		} else {
			SunsetClock.starMode = false;
			SunsetClock.touchMode = true;
			editor.putBoolean("touch", true);
			editor.putBoolean("stars", false);
			editor.commit();
			touchPreference.setChecked(true);
			starsPreference.setChecked(false);
		}
	}

	/**
	 * The value is stored in SunsetClock.sparkStyle. "0" to "4" pick specific labels, and any
	 * other value, including an empty string, falls to particle5. For example, "3" gives the
	 * particle_summary text, a colon, two spaces, then the particle3 text.
	 */
	private void updateSparksSummary(String newValue) {
		String summary;
		SunsetClock.sparkStyle = newValue;
		if (newValue.equals("0"))
			summary = getString(R.string.random);
		else if (newValue.equals("1"))
			summary = getString(R.string.particle1);
		else if (newValue.equals("2"))
			summary = getString(R.string.particle2);
		else if (newValue.equals("3"))
			summary = getString(R.string.particle3);
		else if (newValue.equals("4"))
			summary = getString(R.string.particle4);
		else
			summary = getString(R.string.particle5);
		sparksPreference.setSummary(getString(R.string.particle_summary) + ":  "
				+ summary);
	}

}
