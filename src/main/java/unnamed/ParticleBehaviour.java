package unnamed;

/**
 * What an emitter does to each of its particles: once when it is born, and on every frame after.
 */
public interface ParticleBehaviour {
    void onBirth(Particle particle);

    /**
     * Called after the particle has moved for the frame, and only while it still lives.
     */
    void onUpdate(Particle particle);
}
