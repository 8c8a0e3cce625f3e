/*
 * Posted task for the main screen that closes the loading dialog, opens the settings screen and
 * then shows the full-screen ad.
 */
package unnamed;

import android.content.Intent;

import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_MainWallpaper;
import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_SettingsWallpaper;

public class SettingsOpenRunnable implements Runnable {
    public final Activity_MainWallpaper activity;

    public SettingsOpenRunnable(Activity_MainWallpaper mainWallpaper) {
        this.activity = mainWallpaper;
    }

    @Override
    public void run() {
        activity.loadingDialog.dismiss();
        // Uses an explicit intent with no extras.
        this.activity.startActivity(new Intent(this.activity, Activity_SettingsWallpaper.class));
        Activity_MainWallpaper.getInterstitialAd(this.activity).show();
    }
}
