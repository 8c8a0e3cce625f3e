/*
 * Shows the wallpaper's settings screen, with a 50 dp banner ad loaded only when a network is up
 * and a portrait lock on screens under 6 inches. The preference screen is bound to the file named
 * by Activity_MainWallpaper.prefsName and inflated from a rain-specific XML or the default one,
 * depending on particles_mode. Each option found in that XML gets one shared
 * SettingsChangeListener. The background option, a BgActivity_Wallpaper dialog, gets a click
 * listener and reports back through onDialogDismissed.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.BgActivity_Wallpaper.DismissListener;

import unnamed.SettingsChangeListener;
import unnamed.SettingsClickListener;
import unnamed.BannerAdListener;

@SuppressLint("WrongConstant")
public class Activity_SettingsWallpaper extends PreferenceActivity implements OnSharedPreferenceChangeListener, DismissListener {

	
	public static SharedPreferences preferences;
	public CheckBoxPreference previewPreference;
	public BgActivity_Wallpaper backgroundPreference;

	public ListPreference snowSpeedPreference;
	public ListPreference snowDensityPreference;

	
	public CheckBoxPreference parallaxPreference;
	public CheckBoxPreference settingsPreference;
	public CheckBoxPreference enableParticlesPreference;

	public SharedPreferences mainPreferences;
	
	public IntentFilter customIntentFilter;

	/**
	 * Static, so the last values measured in onCreate remain readable without an instance.
	 */
	public static int screenWidth;
	public static int screenHeight;

	public int counter;

	public double screenInches;

	public LinearLayout bannerBottomLayout;
	public AdView bannerAd;

	/**
	 * Set to false in onCreate; nothing in this class sets it to true.
	 */
	public boolean ready;

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	/**
	 * The banner is added to banner_container before it loads, and its listener receives this
	 * activity.
	 */
	public final void loadBannerAd(){

		bannerAd = new AdView(getApplicationContext(), this.getResources().getString(R.string.banner_fb), AdSize.BANNER_HEIGHT_50);
		LinearLayout adContainer=findViewById(R.id.banner_container);
		adContainer.addView(bannerAd);
		bannerAd.setAdListener(new BannerAdListener(this));
		bannerAd.loadAd();

	}

	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting);

		bannerBottomLayout=findViewById(R.id.baannnerbottom);
		if (isNetworkAvailable()) {
			loadBannerAd();
			bannerBottomLayout.setVisibility(View.VISIBLE);
		} else {
			bannerBottomLayout.setVisibility(View.GONE);
		}

		Display display = getWindowManager().getDefaultDisplay();
		screenWidth = display.getWidth();  // deprecated
		screenHeight = display.getHeight();

		// Get saved settings
		preferences = getSharedPreferences("mypref", Context.MODE_PRIVATE);
		ready = false;

		// Screen diagonal in inches decides the orientation
		DisplayMetrics screenResolution = getBaseContext().getResources().getDisplayMetrics();
		// Same diagonal rule as Activity_MainWallpaper: the pixel diagonal over densityDpi, with
		// portrait forced below 6.0 inches.
		screenInches = Math.sqrt(screenResolution.widthPixels * screenResolution.widthPixels + screenResolution.heightPixels * screenResolution.heightPixels) / screenResolution.densityDpi;
		if (screenInches < 6.0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} 
		mainPreferences = getSharedPreferences(Activity_MainWallpaper.prefsName, Context.MODE_PRIVATE);
		mainPreferences.registerOnSharedPreferenceChangeListener(this);

		// When "Brojac" is absent, the fallback is MyApplication.backgroundCount minus MyApplication.a.
		counter = mainPreferences.getInt("Brojac", MyApplication.backgroundCount - MyApplication.a);

		// Must run before addPreferencesFromResource, so the inflated preferences read and write
		// the prefsName file rather than the default one.
		getPreferenceManager().setSharedPreferencesName(Activity_MainWallpaper.prefsName);
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		// Any mode other than RAIN, compared case-insensitively, uses the default settings XML.
		if(this.getString(R.string.particles_mode).equalsIgnoreCase("RAIN")){
			addPreferencesFromResource(R.xml.wp_settings_rain);
		}else{
			addPreferencesFromResource(R.xml.wp_settings);
		}

		// An option absent from the chosen XML yields null, so each lookup below is guarded before
		// use.
		CheckBoxPreference p = (CheckBoxPreference)findPreference("optionParallax");
		if(p!=null){
			p.setTitle(getResources().getString(R.string.optionParallax));
		}

		snowSpeedPreference = (ListPreference)findPreference("optionSnowSpeed");
		snowDensityPreference = (ListPreference)findPreference("optionSnowDensity");
		parallaxPreference = (CheckBoxPreference)findPreference("optionParallax");
		settingsPreference = (CheckBoxPreference)findPreference("optionSettings");
		enableParticlesPreference = (CheckBoxPreference)findPreference("optionEnableParticles");


		// One change listener for all options
		Preference.OnPreferenceChangeListener ppcl = new SettingsChangeListener(this);

		if(previewPreference!=null){
			previewPreference.setOnPreferenceChangeListener(ppcl);
		}
		if(settingsPreference!=null){
			settingsPreference.setOnPreferenceChangeListener(ppcl);
		}
		if(snowSpeedPreference!=null){
			snowSpeedPreference.setOnPreferenceChangeListener(ppcl);
		}

		if(snowDensityPreference!=null){
			snowDensityPreference.setOnPreferenceChangeListener(ppcl);
		}

		if(parallaxPreference!=null){
			parallaxPreference.setOnPreferenceChangeListener(ppcl);
		}
		if(enableParticlesPreference!=null){
			enableParticlesPreference.setOnPreferenceChangeListener(ppcl);
		}

		backgroundPreference = (BgActivity_Wallpaper)findPreference("optionBackground");
		// The click listener receives this activity.
		backgroundPreference.setOnPreferenceClickListener(new SettingsClickListener(this));

		// The action is the package name with "custom_intent_action" appended directly, with no
		// separator.
		customIntentFilter = new IntentFilter(getPackageName() + "custom_intent_action");
		
	}

	@Override
	public void onDestroy() {
		// Unregisters from the same preference store registered in onCreate.
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		// The banner exists only if loadBannerAd ran, that is when a network was up during
		// onCreate.
		if(bannerAd!=null){
			bannerAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDialogDismissed() {

	}


	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		
	}
}
