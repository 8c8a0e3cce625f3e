package unnamed;

/**
 * A particle starts with a velocity picked at random in [minX, maxX] x [minY, maxY].
 */
public class EmitterParams<T> implements ParticleBehaviour {
    public final float minX;
    public final float maxX;
    public final float minY;
    public final float maxY;

    public EmitterParams(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    @Override
    public void onBirth(Particle particle) {
        // Each axis is picked independently, so the spread fills a rectangle.
        particle.velocityX = ValueBehaviour.random(this.minX, this.maxX);
        particle.velocityY = ValueBehaviour.random(this.minY, this.maxY);
    }

    /**
     * Velocity is set at birth; after that only acceleration changes it.
     */
    @Override
    public void onUpdate(Particle particle) {
    }
}
