package unnamed;

import java.util.Random;

/**
 * A behaviour that sets one value of a particle: either once at birth, picked at random in
 * [min, max], or on every frame while the particle's age runs fromAge..toAge, going from one
 * value to the other.
 */
public abstract class ValueBehaviour implements ParticleBehaviour {
    public static final Random RANDOM = new Random();

    public final float fromAge;
    public final float toAge;
    public final float from;
    public final float to;
    public final boolean atBirth;

    public ValueBehaviour(float min, float max) {
        // The range is kept in from and to; the ages are unused when atBirth is set.
        this(0.0f, 0.0f, min, max, true);
    }

    public ValueBehaviour(float fromAge, float toAge, float from, float to) {
        this(fromAge, toAge, from, to, false);
    }

    private ValueBehaviour(float fromAge, float toAge, float from, float to, boolean atBirth) {
        this.fromAge = fromAge;
        this.toAge = toAge;
        this.from = from;
        this.to = to;
        this.atBirth = atBirth;
    }

    public abstract void apply(Particle particle, float value);

    @Override
    public void onBirth(Particle particle) {
        if (this.atBirth) {
            // Uniform in [from, to); if from is above to, the pick falls in (to, from].
            apply(particle, random(this.from, this.to));
        } else {
            onUpdate(particle);
        }
    }

    @Override
    public void onUpdate(Particle particle) {
        // Outside the age window the value is left as it was last applied.
        if (this.atBirth || particle.age < this.fromAge || particle.age > this.toAge) {
            return;
        }
        // E.g. ages 1..3 at age 2 give progress 0.5, halfway from `from` to `to`; equal ages jump
        // straight to `to`.
        float progress = this.toAge > this.fromAge ? (particle.age - this.fromAge) / (this.toAge - this.fromAge) : 1.0f;
        apply(particle, this.from + (this.to - this.from) * progress);
    }

    public static float random(float min, float max) {
        return min + RANDOM.nextFloat() * (max - min);
    }
}
