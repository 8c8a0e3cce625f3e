package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import android.app.Application;

public class MyApplication extends Application {

	/** Subtracted from b for the settings counter's fallback. */
	public static int a = 0;

	/** Number of background choices (titles "Background 1".."Background 10"). */
	public static int b = 10;

	/** Number of gfx/bgN.jpg assets the wallpapers load. */
	public static int backgroundCount = 10;
}
