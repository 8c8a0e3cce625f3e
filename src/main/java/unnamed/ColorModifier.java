package unnamed;

/**
 * A particle goes from one grey level to the other while its age runs fromAge..toAge; 0 is black.
 */
public class ColorModifier extends ParticleInitialColor {
    /**
     * One grey value drives red, green and blue together.
     */
    public ColorModifier(float fromAge, float toAge, float from, float to) {
        super(fromAge, toAge, from, to);
    }
}
