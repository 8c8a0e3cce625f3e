// Plain stand-in for the Facebook Audience Network SDK (com.facebook.ads), written for this project
// with only the members it calls. It serves no ads and makes no network requests.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Place for a native ad's icon in the app's layout; this stand-in leaves it empty.
 */
public class AdIconView extends ImageView {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
