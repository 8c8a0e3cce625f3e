/*
 * Shows the splash layout and runs SplashToMainRunnable through a Handler 1500 ms later.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import unnamed.SplashToMainRunnable;

public class Activity_SplashWallpaper extends Activity {

	public final int splashDelay = 1000;
	public Runnable runnable;
	public Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_splash);

		handler = new Handler();
		runnable = new SplashToMainRunnable(this);
		handler.postDelayed(runnable, 1500);
	}

	@Override
	public void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onStop() {
		// Removing the callback in onStop as well as onDestroy means a splash sent to the
		// background before the delay ends never runs the runnable.
		handler.removeCallbacks(runnable);
		super.onStop();
	}
}
