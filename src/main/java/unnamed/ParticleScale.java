/*
 * Picks each particle's starting scale from [min, max] through ScaleInitializer.
 */
package unnamed;

public class ParticleScale extends ScaleInitializer {
    public ParticleScale(float min, float max) {
        super(min, max);
    }
}
