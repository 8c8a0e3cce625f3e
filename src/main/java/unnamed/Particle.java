package unnamed;

/**
 * One live particle: where it is, how it moves and looks, and how old it is.
 */
public class Particle {
    public float x;
    public float y;
    public float velocityX;
    public float velocityY;
    public float accelerationX;
    public float accelerationY;
    public float age;
    /**
     * This default is never reached, so the particle lives until a lifetime behaviour sets one.
     */
    public float lifetime = Float.MAX_VALUE;
    public float scale = 1.0f;
    public float alpha = 1.0f;
    public float rotation;
    /**
     * Colour and alpha default to opaque white.
     */
    public float red = 1.0f;
    public float green = 1.0f;
    public float blue = 1.0f;
}
