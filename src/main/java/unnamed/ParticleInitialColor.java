/*
 * Keeps red, green and blue equal, filling them from the one value that ValueBehaviour passes to
 * apply.
 */
package unnamed;

/**
 * A particle starts plain white.
 */
public class ParticleInitialColor extends ValueBehaviour {
    public ParticleInitialColor() {
        super(1.0f, 1.0f);
    }

    protected ParticleInitialColor(float fromAge, float toAge, float from, float to) {
        super(fromAge, toAge, from, to);
    }

    /**
     * Because one value goes to all three channels, the colour is always a grey level.
     */
    @Override
    public void apply(Particle particle, float value) {
        particle.red = value;
        particle.green = value;
        particle.blue = value;
    }
}
