/*
 * Click handler for the main screen whose only action is to call the activity's rateApp routine
 * with that activity.
 */
package unnamed;

import android.view.View;

import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_MainWallpaper;

public class MainClickListener implements View.OnClickListener {
    public final Activity_MainWallpaper activity;

    public MainClickListener(Activity_MainWallpaper mainWallpaper) {
        this.activity = mainWallpaper;
    }

    @Override
    public void onClick(View view) {
        Activity_MainWallpaper.rateApp(this.activity);
    }
}
