package unnamed;

import android.view.MotionEvent;

/**
 * A wallpaper service that implements this gets the touches on its wallpaper.
 */
public interface TouchEventListener {
    /**
     * Called once for each touch event the wallpaper receives.
     */
    void onTouchEvent(MotionEvent event);
}
