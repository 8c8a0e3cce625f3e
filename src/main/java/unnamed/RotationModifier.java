package unnamed;

/**
 * A particle turns from one angle to the other while its age runs fromAge..toAge.
 */
public class RotationModifier extends RotationInitializer {
    /**
     * Ages are seconds, compared against Particle.age.
     */
    public RotationModifier(float fromAge, float toAge, float from, float to) {
        super(fromAge, toAge, from, to);
    }
}
