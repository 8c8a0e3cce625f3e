/*
 * Sets each particle's lifetime to one fixed value, in seconds, through LifetimeInitializer.
 */
package unnamed;

public class ScaleModifier extends LifetimeInitializer {
    public ScaleModifier(float lifetime) {
        super(lifetime);
    }
}
