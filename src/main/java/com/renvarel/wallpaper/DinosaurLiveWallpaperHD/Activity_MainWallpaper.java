/*
 * Runs the app's main screen. It sets up a full-screen layout and starts loading a native ad (only
 * when a network is up) and an interstitial ad. On first launch it sends the user to system
 * security settings and then to a manufacturer-specific startup or floating-window screen. It then
 * keeps the live wallpaper component named by the particles_mode string and disables the rest of
 * the four, so the preview and chooser offer only that one. Each image button either acts at once
 * or, when the interstitial has loaded, shows a loading dialog and posts a runnable two seconds
 * later; the static helpers expose fields and actions to those listener and runnable classes.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;

import java.util.ArrayList;
import java.util.Iterator;

import lal.adhish.gifprogressbar.GifView;

import unnamed.MainClickListener;
import unnamed.SettingsOpenRunnable;
import unnamed.ResultDialogRunnable;
import unnamed.InterstitialAdListener2;
import unnamed.NativeAdLoadListener;

@SuppressLint("WrongConstant")
public class Activity_MainWallpaper extends Activity implements OnClickListener {

	public LinearLayout bottomLayout;

	public LinearLayout nativeAdLayout;
	public NativeAd nativeAd;

	/**
	 * Name of the preference file that Activity_SettingsWallpaper also binds its preference screen
	 * to.
	 */
	public static String prefsName = "wallpaper_settings";

	/**
	 * Starts with all four wallpaper components. After onCreate it holds the ones that get
	 * disabled: three when particles_mode matches a known mode, all four when it does not.
	 */
	public ArrayList<ComponentName> wallpaperComponents = new ArrayList<ComponentName>();
	/**
	 * Selected component passed to the live wallpaper preview; stays null when particles_mode
	 * matches none of RANDOM, RAIN, SNOW or CLOVER.
	 */
	public ComponentName currentWallpaper;
	public Context context = null;
	/**
	 * True from onResume until onStop.
	 */
	public boolean resumed = false;
	/**
	 * 0 when the display is taller than wide, 1 otherwise, including a square display.
	 */
	public int orientation;
	/**
	 * Display diagonal in inches, computed in onCreate.
	 */
	public double screenInches;

	public Animation setAnimation;

	public InterstitialAd interstitialAd;

	public SharedPreferences preferences;

	public ImageView themeButton;
	public ImageView backgroundButton;

	/**
	 * Kept so the non-cancelable loading dialog can be dismissed later; replaced each time
	 * showLoadingDialog runs.
	 */
	public AlertDialog loadingDialog;
	public LinearLayout adView;

	// Static accessors used by the listener and runnable classes
	public static void rateApp(Activity_MainWallpaper wallpaper) {
		wallpaper.openAppRating();
	}

	public static InterstitialAd getInterstitialAd(Activity_MainWallpaper wallpaper) {
		return wallpaper.interstitialAd;
	}

	public static void startWallpaperPreview(Activity_MainWallpaper wallpaper) {
		wallpaper.openLivewallpaperPreview();
	}

	public static NativeAd getNativeAd(Activity_MainWallpaper wallpaper) {
		return wallpaper.nativeAd;
	}

	public static LinearLayout getNativeAdLayout(Activity_MainWallpaper wallpaper) {
		return wallpaper.nativeAdLayout;
	}

	public static LinearLayout getAdView(Activity_MainWallpaper wallpaper) {
		return wallpaper.adView;
	}

	/**
	 * Returns the layout it stored, so a caller can assign and use the value in one expression.
	 */
	public static LinearLayout setNativeAdLayout(Activity_MainWallpaper wallpaper, LinearLayout layout) {
		wallpaper.nativeAdLayout = layout;
		return layout;
	}

	public static LinearLayout setAdView(Activity_MainWallpaper wallpaper, LinearLayout view) {
		wallpaper.adView = view;
		return view;
	}

	@Override
	@TargetApi(21)
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.theme:
				// With a loaded interstitial, a non-cancelable loading dialog is shown and the
				// work goes to SettingsOpenRunnable after 2000 ms; without one,
				// Activity_SettingsWallpaper opens at once.
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					showLoadingDialog();
					new Handler().postDelayed(new SettingsOpenRunnable(this), 2000);
				} else {
					Intent intent = new Intent(this, Activity_SettingsWallpaper.class);
					startActivity(intent);
				}
				break;

			case R.id.background:
				// Same split as the theme button: ResultDialogRunnable runs after 2000 ms when the
				// interstitial is ready, otherwise the live wallpaper preview opens immediately.
				if (interstitialAd != null && interstitialAd.isAdLoaded()) {
					showLoadingDialog();
					new Handler().postDelayed(new ResultDialogRunnable(this), 2000);
				} else {
					openLivewallpaperPreview();
				}
				break;
		}
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// A window feature must be requested before setContentView, which follows, or the platform
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.acitivity_main);

		bottomLayout = findViewById(R.id.bottom);

		// The bottom bar is shown only with a network; offline it is set to GONE so it takes no
		// space.
		if (isNetworkAvailable()) {
			adLayout();
			bottomLayout.setVisibility(View.VISIBLE);

		} else {
			bottomLayout.setVisibility(View.GONE);
		}

		// The interstitial is requested regardless of connectivity.
		loadinterstitialad();
		String DEVICE_NAME = Build.MANUFACTURER;
		Log.e("device", DEVICE_NAME);
		preferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();

		try {
			// A missing key reads as "unset". The flag is committed before any settings screen
			// opens, so this flow runs only once, even if the user leaves the app from one of
			// those screens.
			if (!preferences.getString("first_time", "unset").equals("set")) {
				editor.putString("first_time", "set");
				editor.commit();
				Intent i = new Intent(Settings.ACTION_SECURITY_SETTINGS);
				try {
					// A device with no security settings screen simply skips it.
					startActivity(i);
				} catch (ActivityNotFoundException e) {
				}
				Toast.makeText(this, "Set Screen Lock \"None\" to avoid multiple lock", Toast.LENGTH_SHORT).show();
				// For one manufacturer name, matched in any case, the floating-window screens are
				// tried; every other device goes to the auto-start branch below.
				if (DEVICE_NAME.equalsIgnoreCase("OPPO")) {
					Log.e("hello", "OPPO");
					goToFloatWindowSettings();
				} else {
					Log.e("hello", "else");
					try {
						Intent intent = new Intent();
						String manufacturer = Build.MANUFACTURER;
						// Three manufacturer names map to explicit auto-start management
						// activities; for any other maker the intent stays without a component.
						if ("Xiaomi".equalsIgnoreCase(manufacturer)) {
							intent.setComponent(new ComponentName("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"));
						} else if ("oppo".equalsIgnoreCase(manufacturer)) {
							intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.startup.StartupAppListActivity"));
						} else if ("vivo".equalsIgnoreCase(manufacturer)) {
							intent.setComponent(new ComponentName("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"));
						}
						// The intent is started only when at least one activity resolves for it;
						// any other exception here is swallowed.
						if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0) {
							startActivity(intent);
						}
					} catch (Exception e) {

					}
				}
			}
		} catch (Exception e) {
			// Any exception in the first-run block ends onCreate here, before the wallpaper
			// components, orientation lock and button listeners are set up.
			return;
		}


		/** Wallpaper services; all but the selected one get disabled */
		wallpaperComponents.add(new ComponentName(getApplicationContext(), Activity_RandomWallpaper.class));
		wallpaperComponents.add(new ComponentName(getApplicationContext(), Activity_RainWallpaper.class));
		wallpaperComponents.add(new ComponentName(getApplicationContext(), Activity_SnowWallpaper.class));
		wallpaperComponents.add(new ComponentName(getApplicationContext(), Activity_ColverWallpaper.class));


		// Each mode removes its own index from the full four-item list, and only one branch runs,
		// so the index always refers to the original order. Example: "SNOW" removes index 2,
		// Activity_SnowWallpaper, leaving random, rain and clover to be disabled.
		if (this.getString(R.string.particles_mode).equalsIgnoreCase("RANDOM")) {
			currentWallpaper = wallpaperComponents.remove(0);
		} else if (this.getString(R.string.particles_mode).equalsIgnoreCase("RAIN")) {
			currentWallpaper = wallpaperComponents.remove(1);
		} else if (this.getString(R.string.particles_mode).equalsIgnoreCase("SNOW")) {
			currentWallpaper = wallpaperComponents.remove(2);
		} else if (this.getString(R.string.particles_mode).equalsIgnoreCase("CLOVER")) {
			currentWallpaper = wallpaperComponents.remove(3);
		}
		PackageManager pm = getApplicationContext().getPackageManager();
		Iterator<ComponentName> it = wallpaperComponents.iterator();

		while (it.hasNext()) {
			// DONT_KILL_APP keeps the app's process alive while its components are switched off.
			pm.setComponentEnabledSetting(it.next(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		}

		/** Get screen size and set orientation */
		@SuppressWarnings("deprecation")
		DisplayMetrics screenResolution = getBaseContext().getResources().getDisplayMetrics();
		// Pixel diagonal divided by dpi gives inches. For 1080 x 1920 at 480 dpi: sqrt(1166400 +
		// 3686400) ≈ 2202.9 px, and / 480 ≈ 4.59 in, below 6.0, so the screen is locked to
		// portrait.
		screenInches = Math.sqrt(screenResolution.widthPixels * screenResolution.widthPixels + screenResolution.heightPixels * screenResolution.heightPixels) / screenResolution.densityDpi;
		if (screenInches < 6.0) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		if (screenResolution.widthPixels < screenResolution.heightPixels) {
			orientation = 0;
		} else {
			orientation = 1;
		}

		getSharedPreferences(Activity_MainWallpaper.prefsName, Context.MODE_PRIVATE);

		// Set settings animation
		setAnimation = AnimationUtils.loadAnimation(this, R.anim.set);
		// Overrides the duration from the animation resource with 3000 ms.
		setAnimation.setDuration(3000);

		themeButton = findViewById(R.id.theme);
		themeButton.setOnClickListener(this);

		backgroundButton = findViewById(R.id.background);
		backgroundButton.setOnClickListener(this);

		// The rate button uses its own listener rather than this activity's onClick switch.
		findViewById(R.id.rate).setOnClickListener(new MainClickListener(this));
	}

	@Override
	public void onDestroy() {
		// Releases the interstitial and the native ad before the activity goes away.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		resumed = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		resumed = false;
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connecting network counts as available; no active network gives false.
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
	}

	public final void adLayout() {
		LinearLayout nativeAdContainer = findViewById(R.id.native_ad_container);
		// Connectivity is checked again here, so a call while offline hides the native ad
		// container instead of requesting an ad.
		if (isNetworkAvailable()) {
			nativeAd = new NativeAd(this, this.getResources().getString(R.string.native_fb));
			nativeAd.setAdListener(new NativeAdLoadListener(this));

			// Load a new ad
			nativeAd.loadAd();
		} else {
			nativeAdContainer.setVisibility(View.GONE);
		}
	}


	public final void loadinterstitialad() {
		// Instantiate an InterstitialAd object.
		interstitialAd = new InterstitialAd(getApplicationContext(), getResources().getString(R.string.interstitial_fb));

		// Set listeners for the Interstitial Ad
		interstitialAd.setAdListener(new InterstitialAdListener2(this));

		// Load ads into Interstitial Ads
		interstitialAd.loadAd();
	}


	public void showLoadingDialog() {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);

		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_ad, null);
		alertDialog.setView(view);
		// Not cancelable, so back and outside taps cannot close it; it stays until dismiss is
		// called on loadingDialog.
		alertDialog.setCancelable(false);

		GifView gifView = view.findViewById(R.id.gifView);
		// animation gif image
		gifView.setImageResource(R.mipmap.ad);

		loadingDialog = alertDialog.create();
		Window window = loadingDialog.getWindow();
		// A transparent window background leaves only the inflated layout with its animated image
		// visible.
		window.setBackgroundDrawableResource(android.R.color.transparent);
		loadingDialog.show();
	}

	// Opens the live wallpaper preview, or the wallpaper chooser on older versions
	public final void openLivewallpaperPreview() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
			// The component chosen in onCreate tells the preview which wallpaper to show; a
			// failing launch is ignored.
			intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, currentWallpaper);

			try {
				startActivity(intent);
			} catch (Exception e) {
			}
		} else {
			Toast.makeText(this, getString(R.string.message1) + "'" + getString(R.string.app_name) + "'" + getString(R.string.message2), Toast.LENGTH_LONG).show();
			Intent intent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);

			PackageManager pm = getApplicationContext().getPackageManager();
			// Disabling the non-selected components again before opening the chooser leaves only
			// the selected one of the four enabled.
			Iterator<ComponentName> it = wallpaperComponents.iterator();

			while (it.hasNext()) {
				pm.setComponentEnabledSetting(it.next(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
			}

			try {
				startActivity(intent);
			} catch (Exception e) {

			}
		}
	}

	public final void openAppRating() {
		final String appPackageName = getPackageName();
		// Uses the market: scheme; a device with no handler for it does nothing.
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException e) {
		}
	}

	public final void goToFloatWindowSettings() {
		// Three explicit activities are tried in order, each only if the previous startActivity
		// threw. The first that launches ends the chain, and a final failure is only logged.
		try {
			Intent i = new Intent("android.intent.action.MAIN");
			i.setComponent(new ComponentName("com.oppo.safe", "com.oppo.safe.permission.floatwindow.FloatWindowListActivity"));
			startActivity(i);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent("action.coloros.safecenter.FloatWindowListActivity");
				intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity"));
				startActivity(intent);
			} catch (Exception ex) {
				ex.printStackTrace();
				try {
					Intent intent = new Intent("com.coloros.safecenter");
					intent.setComponent(new ComponentName("com.coloros.safecenter", "com.coloros.safecenter.sysfloatwindow.FloatWindowListActivity"));
					startActivity(intent);
				} catch (Exception exx) {
					exx.printStackTrace();
				}
			}
		}
	}

}
