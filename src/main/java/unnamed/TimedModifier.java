package unnamed;

/**
 * A particle fades from one alpha to the other while its age runs fromAge..toAge.
 */
public class TimedModifier extends AlphaModifier {
    /**
     * Arguments pass to AlphaModifier unchanged: the two ages, then the two alphas.
     */
    public TimedModifier(float fromAge, float toAge, float from, float to) {
        super(fromAge, toAge, from, to);
    }
}
