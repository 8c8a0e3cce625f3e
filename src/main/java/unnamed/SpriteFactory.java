/*
 * Builds a Sprite covering a whole texture; the three other methods are just names for
 * createSprite.
 */
package unnamed;

public class SpriteFactory {
    /**
     * The region that covers the whole texture.
     */
    public static Sprite createSprite(RenderConfig texture) {
        // The size is read at call time, so a Texture whose width and height are still 0 gives an
        // empty region.
        return new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    public static Sprite fromTexture(RenderConfig texture) {
        return createSprite(texture);
    }

    public static Sprite extractFromTexture(RenderConfig texture) {
        return createSprite(texture);
    }

    public static Sprite create(RenderConfig texture) {
        return createSprite(texture);
    }
}
