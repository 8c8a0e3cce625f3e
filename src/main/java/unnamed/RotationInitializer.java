package unnamed;

/**
 * A particle starts turned by an angle picked at random in [min, max].
 */
public class RotationInitializer extends ValueBehaviour {
    public RotationInitializer(float min, float max) {
        super(min, max);
    }

    /**
     * Age-ranged form, made public through RotationModifier.
     */
    protected RotationInitializer(float fromAge, float toAge, float from, float to) {
        super(fromAge, toAge, from, to);
    }

    @Override
    public void apply(Particle particle, float value) {
        particle.rotation = value;
    }
}
