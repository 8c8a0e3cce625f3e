// Plain stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project
// with only the members it calls. It serves no ads and makes no network requests.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A native ad: plain text that the app lays out itself. Taps on the views given to
 * registerViewForInteraction report onAdClicked.
 */
public class NativeAd implements Ad {

    private final Context context;
    private final String placementId;
    private NativeAdListener listener;
    private final List<View> registeredViews = new ArrayList<View>();

    public NativeAd(Context context, String placementId) {
        this.context = context;
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdRequests.answerLater(new Runnable() {
            @Override
            public void run() {
                if (AdRequests.hasNetwork(context)) {
                    if (listener != null) {
                        listener.onAdLoaded(NativeAd.this);
                    }
                } else if (listener != null) {
                    listener.onError(NativeAd.this, AdRequests.networkError());
                }
            }
        });
    }

    /**
     * Fixed text here; the SDK returns the loaded ad's.
     */
    public String getAdvertiserName() {
        return "Sample advertiser";
    }

    public String getAdBodyText() {
        return "Sample ad for placement " + placementId;
    }

    public String getAdSocialContext() {
        return "";
    }

    public boolean hasCallToAction() {
        return true;
    }

    public String getAdCallToAction() {
        return "Learn more";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * mediaView and adIconView stay empty here; the SDK fills them with the ad's media and icon.
     */
    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView adIconView,
            List<View> clickableViews) {
        unregisterView();
        View.OnClickListener onClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        };
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(onClick);
            registeredViews.add(clickable);
        }
    }

    /** Lets the views go; no later answer reaches the listener. */
    public void destroy() {
        unregisterView();
        listener = null;
    }

    public void unregisterView() {
        for (View clickable : registeredViews) {
            clickable.setOnClickListener(null);
        }
        registeredViews.clear();
    }
}
