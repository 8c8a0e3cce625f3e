package unnamed;

/**
 * The part of the scene that the camera shows.
 */
public class Viewport {
    public final float x;
    public final float y;
    public final float width;
    public final float height;

    /**
     * All four values are fixed at construction; another view needs a new Viewport.
     */
    public Viewport(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
