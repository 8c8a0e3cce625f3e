package unnamed;

/**
 * A particle goes from one scale to the other while its age runs fromAge..toAge.
 */
public class SizeModifier extends ScaleInitializer {
    public SizeModifier(float fromAge, float toAge, float from, float to) {
        // Changes both scale axes together, through ScaleInitializer.apply.
        super(fromAge, toAge, from, to);
    }
}
