package unnamed;

/**
 * One character of a glyph atlas: its size, its offset from the pen and its place in the texture.
 */
public class Glyph {
    public char character;
    public int width;
    public int height;
    public float offsetX;
    public float offsetY;
    public int textureX;
    public int textureY;

    /**
     * Zero in either dimension means there is nothing to draw from the texture.
     */
    public boolean isBlank() {
        return this.width == 0 || this.height == 0;
    }
}
