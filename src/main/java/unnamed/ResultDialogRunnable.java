/*
 * Posted task for the main screen that closes the loading dialog, starts the wallpaper preview and
 * then shows the full-screen ad, in that order.
 */
package unnamed;

import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_MainWallpaper;

public class ResultDialogRunnable implements Runnable {
    public final Activity_MainWallpaper activity;

    public ResultDialogRunnable(Activity_MainWallpaper mainWallpaper) {
        this.activity = mainWallpaper;
    }

    @Override
    public void run() {
        this.activity.loadingDialog.dismiss();
        Activity_MainWallpaper.startWallpaperPreview(this.activity);
        Activity_MainWallpaper.getInterstitialAd(this.activity).show();
    }
}
