// Plain stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project
// with only the members it calls. It serves no ads and makes no network requests.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A banner: a strip of the banner's height whose plain label shows once a load has succeeded.
 */
public class AdView extends FrameLayout implements Ad {

    private final TextView label;
    private AdListener listener;

    /**
     * Ignores placementId, unlike the SDK, which loads a banner for that placement.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        // A container that adds this view without layout params gives it the full width and the
        // banner's height.
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.round(adSize.getHeightDp() * density)));

        label = new TextView(context);
        label.setText("Ad");
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.BLACK);
        label.setBackgroundColor(Color.LTGRAY);
        label.setVisibility(View.GONE);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        AdRequests.answerLater(new Runnable() {
            @Override
            public void run() {
                if (AdRequests.hasNetwork(getContext())) {
                    label.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onAdLoaded(AdView.this);
                    }
                } else if (listener != null) {
                    listener.onError(AdView.this, AdRequests.networkError());
                }
            }
        });
    }

    public void destroy() {
        listener = null;
        label.setVisibility(View.GONE);
    }
}
