// Plain stand-in for the GifProgressBar library's lal.adhish.gifprogressbar.GifView, written for
// this project with only the members it calls. It is a plain ImageView: a GIF set on it shows
// without animating.
package lal.adhish.gifprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
