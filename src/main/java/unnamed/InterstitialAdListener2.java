/*
 * Listens to the main screen's full-screen ad. Errors are logged with their message and code, and
 * each time the ad is closed the same ad object starts loading again, so a new ad can be ready for
 * the next show.
 */
package unnamed;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_MainWallpaper;

public class InterstitialAdListener2 implements InterstitialAdListener {
    public final Activity_MainWallpaper activity;

    public InterstitialAdListener2(Activity_MainWallpaper mainWallpaper) {
        this.activity = mainWallpaper;
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("Interstitial Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // This starts a new load of the same ad object that the preview and settings runnables
        // call show() on.
        Activity_MainWallpaper.getInterstitialAd(this.activity).loadAd();
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
