/*
 * Passed to Renderer when it is built; the four constructor values stay fixed, while renderOptions
 * can still be changed afterwards through getRenderOptions.
 */
package unnamed;

/**
 * How the game fills the screen: orientation, resolution, the camera's viewport and how it renders.
 */
public class ScreenConfig {
    public final boolean fullscreen;
    public final ScreenOrientation orientation;
    public final Resolution resolution;
    public final Viewport viewport;
    /**
     * Created together with the config and returned by reference, so setting dithering on it
     * changes this config.
     */
    public final RenderOptions renderOptions = new RenderOptions();

    public ScreenConfig(boolean fullscreen, ScreenOrientation orientation, Resolution resolution, Viewport viewport) {
        this.fullscreen = fullscreen;
        this.orientation = orientation;
        this.resolution = resolution;
        this.viewport = viewport;
    }

    public RenderOptions getRenderOptions() {
        return this.renderOptions;
    }

    /**
     * Holds dithering, which stays false unless setDithering is called.
     */
    public static class RenderOptions {
        public boolean dithering;

        public void setDithering(boolean dithering) {
            this.dithering = dithering;
        }
    }
}
