/*
 * Fills the main screen's native ad slot when the ad SDK reports a load. onAdLoaded first checks
 * that the load belongs to the ad the activity holds. It then inflates the ad layout into the
 * container, adds the ad-choices badge, copies the ad's text fields into the views and registers
 * the views for clicks and impressions. Errors are logged, and the other callbacks do nothing.
 */
package unnamed;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdListener;
import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_MainWallpaper;
import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.R;

import java.util.ArrayList;
import java.util.List;

public class NativeAdLoadListener implements NativeAdListener {
    public final Activity_MainWallpaper activity;

    public NativeAdLoadListener(Activity_MainWallpaper mainWallpaper) {
        this.activity = mainWallpaper;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("Native Error:: ", adError.getErrorMessage() + " " + adError.getErrorCode());
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Callbacks for any other ad object are ignored, so a stale load cannot overwrite the
        // slot.
        if (Activity_MainWallpaper.getNativeAd(this.activity) != null && Activity_MainWallpaper.getNativeAd(this.activity) == ad) {
            // Detaches any views registered earlier for this ad object before new ones are bound.
            Activity_MainWallpaper.getNativeAd(this.activity).unregisterView();
            Activity_MainWallpaper.setNativeAdLayout(this.activity, this.activity.findViewById(R.id.native_ad_container));
            // The layout is inflated with attachToRoot false, so it takes layout params from the
            // container but is added explicitly on the next line; the activity keeps the result
            // for the lookups below.
            Activity_MainWallpaper.setAdView(this.activity, (LinearLayout) LayoutInflater.from(this.activity.getApplicationContext()).inflate(R.layout.native_ad_layout, Activity_MainWallpaper.getNativeAdLayout(this.activity), false));
            Activity_MainWallpaper.getNativeAdLayout(this.activity).addView(Activity_MainWallpaper.getAdView(this.activity));
            ((LinearLayout) this.activity.findViewById(R.id.ad_choices_container)).addView(new AdChoicesView(this.activity.getApplicationContext(), Activity_MainWallpaper.getNativeAd(this.activity), true), 0);
            // Every field view is looked up inside the newly inflated ad view, not the whole
            // activity, so each one belongs to this load's layout.
            AdIconView view = Activity_MainWallpaper.getAdView(this.activity).findViewById(R.id.native_ad_icon);
            TextView title = Activity_MainWallpaper.getAdView(this.activity).findViewById(R.id.native_ad_title);
            MediaView media = Activity_MainWallpaper.getAdView(this.activity).findViewById(R.id.native_ad_media);
            TextView adSocialContext = Activity_MainWallpaper.getAdView(this.activity).findViewById(R.id.native_ad_social_context);
            TextView adBody = Activity_MainWallpaper.getAdView(this.activity).findViewById(R.id.native_ad_body);
            TextView sponsoredLabel = Activity_MainWallpaper.getAdView(this.activity).findViewById(R.id.native_ad_sponsored_label);
            Button nativeAdCallToAction = Activity_MainWallpaper.getAdView(this.activity).findViewById(R.id.native_ad_call_to_action);
            title.setText(Activity_MainWallpaper.getNativeAd(this.activity).getAdvertiserName());
            adBody.setText(Activity_MainWallpaper.getNativeAd(this.activity).getAdBodyText());
            adSocialContext.setText(Activity_MainWallpaper.getNativeAd(this.activity).getAdSocialContext());
            // INVISIBLE, not GONE, so the button keeps its space when there is no call to action.
            nativeAdCallToAction.setVisibility(!Activity_MainWallpaper.getNativeAd(this.activity).hasCallToAction() ? View.INVISIBLE : View.VISIBLE);
            nativeAdCallToAction.setText(Activity_MainWallpaper.getNativeAd(this.activity).getAdCallToAction());
            sponsoredLabel.setText(Activity_MainWallpaper.getNativeAd(this.activity).getSponsoredTranslation());
            // Only the title and the call-to-action button react to taps; the media and icon views
            // are passed to the SDK separately.
            List<View> clickableViews = new ArrayList<>();
            clickableViews.add(title);
            clickableViews.add(nativeAdCallToAction);
            // Links the filled ad view, media view, icon view and clickable list to this ad
            // object; the unregisterView call above undoes an earlier registration.
            Activity_MainWallpaper.getNativeAd(this.activity).registerViewForInteraction(Activity_MainWallpaper.getAdView(this.activity), media, view, clickableViews);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
