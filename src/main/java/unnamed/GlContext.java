package unnamed;

import android.graphics.Bitmap;

/**
 * Stand-in for the renderer's GL context: there is no GPU here, so an upload changes nothing.
 */
public class GlContext {
    /**
     * Nothing is read, so any bitmap, including null, is accepted.
     */
    public void texSubImage2D(int target, int level, int x, int y, Bitmap bitmap, PixelFormat pixelFormat) {
    }
}
