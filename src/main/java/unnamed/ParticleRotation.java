/*
 * Only renames RotationModifier, turning from one angle to another over the age range
 * fromAge..toAge.
 */
package unnamed;

public class ParticleRotation extends RotationModifier {
    public ParticleRotation(float fromAge, float toAge, float from, float to) {
        super(fromAge, toAge, from, to);
    }
}
