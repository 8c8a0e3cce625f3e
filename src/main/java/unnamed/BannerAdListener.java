/*
 * Receives banner ad callbacks for the settings screen and acts only on failure, by logging the
 * error; load, click and impression events are accepted and ignored.
 */
package unnamed;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_SettingsWallpaper;

public class BannerAdListener implements AdListener {
    public final Activity_SettingsWallpaper activity;

    public BannerAdListener(Activity_SettingsWallpaper settingsWallpaper) {
        this.activity = settingsWallpaper;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // Message and code are joined by one space, so message M with code C is logged as "M C".
        Log.e("Banner Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
