package unnamed;

/**
 * The size, in scene units, that the game is laid out for.
 */
public class Resolution {
    public final int width;
    public final int height;

    /**
     * Sizes are stored as given, with no checks.
     */
    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
