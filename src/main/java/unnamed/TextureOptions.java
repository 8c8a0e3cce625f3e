/*
 * Holds one upload flag per instance. The static presets are shared instances, and only
 * BILINEAR_PREMULTIPLYALPHA sets the flag.
 */
package unnamed;

/**
 * How a texture is uploaded; premultiplied-alpha textures go through GLUtils.
 */
public class TextureOptions {
    /**
     * Every preset up to BILINEAR has the flag off, so those presets differ only by which instance
     * is passed.
     */
    public static final TextureOptions DEFAULT = new TextureOptions(false);
    public static final TextureOptions TRANSPARENT = new TextureOptions(false);
    public static final TextureOptions OPAQUE = new TextureOptions(false);
    public static final TextureOptions ATLAS = new TextureOptions(false);
    public static final TextureOptions BILINEAR = new TextureOptions(false);
    public static final TextureOptions BILINEAR_PREMULTIPLYALPHA = new TextureOptions(true);

    public final boolean useGlUtils;

    public TextureOptions(boolean useGlUtils) {
        this.useGlUtils = useGlUtils;
    }
}
