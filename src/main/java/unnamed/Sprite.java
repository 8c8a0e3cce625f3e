package unnamed;

/**
 * A region of a texture: the rectangle of the given size at x, y.
 */
public class Sprite {
    public final RenderConfig texture;
    public final int x;
    public final int y;
    public final int width;
    public final int height;

    /**
     * No bounds checks; a zero-size region marks an image that could not be opened.
     */
    public Sprite(RenderConfig texture, int x, int y, int width, int height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
