/*
 * Built with no arguments, so it takes ParticleInitialColor's range of 1 to 1 for all three
 * channels.
 */
package unnamed;

public class DefaultModifier extends ParticleInitialColor {
}
