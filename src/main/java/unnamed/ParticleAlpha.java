/*
 * Picks each particle's alpha from [min, max] through AlphaInitializer's public constructor.
 */
package unnamed;

public class ParticleAlpha extends AlphaInitializer {
    public ParticleAlpha(float min, float max) {
        super(min, max);
    }
}
