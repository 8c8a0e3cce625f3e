package unnamed;

/**
 * A texture kept by the upload queue: load() queues it, and the next frame's flush uploads it.
 */
public class Texture implements RenderConfig, Task {
    public final TaskQueue manager;
    public final TextureOptions options;
    /**
     * Zero until set; a zero size keeps isReady false, so the texture is never uploaded.
     */
    public int width;
    public int height;
    /**
     * Set by upload and cleared by release; load alone never sets it.
     */
    public boolean loaded;

    public Texture(TaskQueue manager, TextureOptions options) {
        this.manager = manager;
        this.options = options;
    }

    @Override
    public void load() {
        // loaded stays false after this returns, until the next frame's flush uploads it.
        this.manager.add(this);
        this.manager.markPending(this);
    }

    @Override
    public boolean isLoaded() {
        return this.loaded;
    }

    /**
     * The GL stand-in has no texture units, so binding changes nothing.
     */
    @Override
    public void bind(GlContext gl) {
    }

    @Override
    public PixelFormat getPixelFormat() {
        return PixelFormat.RGBA_8888;
    }

    @Override
    public TextureOptions getOptions() {
        return this.options;
    }

    @Override
    public int getWidth() {
        return this.width;
    }

    @Override
    public int getHeight() {
        return this.height;
    }

    /**
     * An image that could not be decoded has no size and is not uploaded.
     */
    @Override
    public boolean isReady() {
        return this.width > 0 && this.height > 0;
    }

    /**
     * Stand-in for the GPU upload: the texture counts as loaded.
     */
    @Override
    public void upload(GlContext context) {
        this.loaded = true;
    }

    @Override
    public void release() {
        this.loaded = false;
    }
}
