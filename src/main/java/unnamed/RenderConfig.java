package unnamed;

/**
 * A texture as the renderer sees it.
 */
public interface RenderConfig {
    void load();

    /**
     * For Texture, true only after a flush uploads it, not when load is called.
     */
    boolean isLoaded();

    void bind(GlContext gl);

    PixelFormat getPixelFormat();

    TextureOptions getOptions();

    int getWidth();

    int getHeight();
}
