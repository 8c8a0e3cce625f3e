// Plain stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project
// with only the members it calls. It serves no ads and makes no network requests.
package com.facebook.ads;

import android.content.Context;
import android.widget.TextView;

/**
 * The small "AdChoices" mark shown beside a native ad.
 */
public class AdChoicesView extends TextView {

    /**
     * Ignores nativeAd, unlike the SDK.
     */
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
        setText("AdChoices");
        setTextSize(10);
    }
}
