/*
 * Ends the splash screen by starting the main screen and then finishing the splash activity, so
 * pressing Back on the main screen does not return to it.
 */
package unnamed;

import android.content.Intent;

import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_MainWallpaper;
import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_SplashWallpaper;

public class SplashToMainRunnable implements Runnable {
    public final Activity_SplashWallpaper activity;

    public SplashToMainRunnable(Activity_SplashWallpaper splashWallpaper) {
        this.activity = splashWallpaper;
    }

    @Override
    public void run() {
        Intent mainIntent = new Intent(this.activity, Activity_MainWallpaper.class);
        this.activity.startActivity(mainIntent);
        this.activity.finish();
    }
}
