package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import android.app.Application;

/**
 * Static fields are shared process-wide, so every reader sees the same values.
 */
public class MyApplication extends Application {

	/** Subtracted from backgroundCount for the settings counter's fallback. */
	public static int a = 0;

	/** Number of background choices and of the gfx/bgN.jpg assets the wallpapers load. */
	public static int backgroundCount = 10;
}
