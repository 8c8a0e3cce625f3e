package unnamed;

import java.util.ArrayList;

/**
 * A texture that holds the asset images that SpriteLoader places in it.
 */
public class TextureAtlas extends Texture {
    public final ArrayList<String> sources = new ArrayList<>();

    public TextureAtlas(TaskQueue manager, int width, int height, TextureOptions options) {
        super(manager, options);
        this.width = width;
        this.height = height;
    }

    /**
     * Forgets only the source paths; size and loaded state stay.
     */
    public void clear() {
        this.sources.clear();
    }
}
