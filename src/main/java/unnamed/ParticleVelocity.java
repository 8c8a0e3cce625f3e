/*
 * Gives each particle a constant acceleration through AccelerationInitializer; its velocity is
 * left unchanged.
 */
package unnamed;

public class ParticleVelocity extends AccelerationInitializer {
    public ParticleVelocity(float accelerationX, float accelerationY) {
        super(accelerationX, accelerationY);
    }
}
