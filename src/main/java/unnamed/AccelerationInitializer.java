/*
 * Sets a fixed acceleration on each particle at birth; ParticleEmitter.onUpdate then adds
 * acceleration times seconds to the velocity every frame.
 */
package unnamed;

/**
 * A particle keeps a constant acceleration.
 */
public class AccelerationInitializer implements ParticleBehaviour {
    public final float accelerationX;
    public final float accelerationY;

    public AccelerationInitializer(float accelerationX, float accelerationY) {
        this.accelerationX = accelerationX;
        this.accelerationY = accelerationY;
    }

    @Override
    public void onBirth(Particle particle) {
        particle.accelerationX = this.accelerationX;
        particle.accelerationY = this.accelerationY;
    }

    /**
     * Nothing is needed per frame, because the emitter already applies the stored acceleration.
     */
    @Override
    public void onUpdate(Particle particle) {
    }
}
