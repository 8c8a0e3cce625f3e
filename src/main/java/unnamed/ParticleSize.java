/*
 * Gives every particle the same lifetime, in seconds, through LifetimeInitializer.
 */
package unnamed;

public class ParticleSize extends LifetimeInitializer {
    public ParticleSize(float lifetime) {
        super(lifetime);
    }
}
