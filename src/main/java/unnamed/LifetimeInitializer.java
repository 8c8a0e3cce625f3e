package unnamed;

/**
 * A particle dies after the given seconds, or after a random time in [min, max].
 */
public class LifetimeInitializer extends ValueBehaviour {
    public LifetimeInitializer(float lifetime) {
        super(lifetime, lifetime);
    }

    public LifetimeInitializer(float min, float max) {
        super(min, max);
    }

    @Override
    public void apply(Particle particle, float value) {
        // The emitter removes the particle on the frame its age reaches this value.
        particle.lifetime = value;
    }
}
