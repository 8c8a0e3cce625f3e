package unnamed;

/**
 * A particle's alpha goes from one value to the other while its age runs fromAge..toAge; with
 * two values it starts at an alpha picked in [min, max].
 */
public class AlphaModifier extends AlphaInitializer {
    public AlphaModifier(float min, float max) {
        super(min, max);
    }

    /**
     * Ages are seconds, matching Particle.age, which grows by each frame's seconds.
     */
    public AlphaModifier(float fromAge, float toAge, float from, float to) {
        super(fromAge, toAge, from, to);
    }
}
