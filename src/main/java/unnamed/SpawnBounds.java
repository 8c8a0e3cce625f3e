package unnamed;

/**
 * The rectangle, given by its centre and size, in which an emitter's particles are born.
 */
public class SpawnBounds {
    public final float centerX;
    public final float centerY;
    public final float width;
    public final float height;

    public SpawnBounds(float centerX, float centerY, float width, float height) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.width = width;
        this.height = height;
    }

    public float randomX() {
        // Example: centre 100 and width 40 pick x between 80 and 120.
        return ValueBehaviour.random(this.centerX - this.width / 2, this.centerX + this.width / 2);
    }

    public float randomY() {
        return ValueBehaviour.random(this.centerY - this.height / 2, this.centerY + this.height / 2);
    }
}
