/*
 * Sets a particle's lifetime just as LifetimeInitializer does, from one value or a [min, max]
 * range.
 */
package unnamed;

public class ExpireInitializer extends LifetimeInitializer {
    public ExpireInitializer(float lifetime) {
        super(lifetime);
    }

    public ExpireInitializer(float min, float max) {
        super(min, max);
    }
}
