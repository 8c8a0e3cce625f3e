package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.BgActivity_Wallpaper;

/**
 * Detects only single taps; other gestures keep the default, unhandled results.
 */
public class GestureListener extends GestureDetector.SimpleOnGestureListener {
    public final BgActivity_Wallpaper.RecyclerTouchListener touchListener;

    public GestureListener(BgActivity_Wallpaper.RecyclerTouchListener recyclerTouchListener) {
        this.touchListener = recyclerTouchListener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        // Reporting the single tap is what lets the touch listener turn it into an item click.
        return true;
    }
}
