package unnamed;

/**
 * A particle starts at a scale picked at random in [min, max].
 */
public class ScaleInitializer extends ValueBehaviour {
    public ScaleInitializer(float min, float max) {
        super(min, max);
    }

    /**
     * Age-ranged form, made public through SizeModifier.
     */
    protected ScaleInitializer(float fromAge, float toAge, float from, float to) {
        super(fromAge, toAge, from, to);
    }

    @Override
    public void apply(Particle particle, float value) {
        // A single value scales both axes alike.
        particle.scale = value;
    }
}
