package unnamed;

/**
 * A particle starts with an alpha picked at random in [min, max].
 */
public class AlphaInitializer extends ValueBehaviour {
    public AlphaInitializer(float min, float max) {
        super(min, max);
    }

    /**
     * Age-ranged form, made public through AlphaModifier.
     */
    protected AlphaInitializer(float fromAge, float toAge, float from, float to) {
        super(fromAge, toAge, from, to);
    }

    @Override
    public void apply(Particle particle, float value) {
        particle.alpha = value;
    }
}
