/*
 * The scene calls onUpdate with each frame's seconds. Live particles are aged and moved first, and
 * only then are new ones spawned, so a newborn particle is not moved until the next frame. All
 * particles share one behaviours list, which runs in the order the behaviours were added. All of
 * the add and remove methods act on that single list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * A scene node whose particles are born inside its bounds, between minRate and maxRate a second
 * while fewer than maxParticles live. Each gets every behaviour at birth, then moves by its
 * velocity and acceleration, ages, follows the behaviours and dies at its lifetime.
 */
public class ParticleEmitter extends SceneNode {
    public final SpawnBounds bounds;
    /**
     * A rate is drawn from [minRate, maxRate] again on every frame, not once per emitter.
     */
    public final float minRate;
    public final float maxRate;
    public final int maxParticles;
    public final Sprite region;
    public final ArrayList<ParticleBehaviour> behaviours = new ArrayList<>();
    public final ArrayList<Particle> particles = new ArrayList<>();
    public int blendSource;
    public int blendDestination;
    /**
     * Holds the fractional births carried over between frames, kept in [0, 1) after each update;
     * for example, 30 per second over a 0.016 s frame adds 0.48, so one particle is born about
     * every second or third frame.
     */
    public float births;

    public ParticleEmitter(SpawnBounds bounds, float minRate, float maxRate, int maxParticles, Sprite region, TaskQueue bufferManager) {
        this.bounds = bounds;
        this.minRate = minRate;
        this.maxRate = maxRate;
        this.maxParticles = maxParticles;
        this.region = region;
    }

    public void setBlendFunction(int source, int destination) {
        this.blendSource = source;
        this.blendDestination = destination;
    }

    public void setBlendFunc(int source, int destination) {
        setBlendFunction(source, destination);
    }

    /**
     * Adding the same behaviour twice runs it twice, and a later behaviour can overwrite a value
     * that an earlier one set.
     */
    public void addModifier(ParticleBehaviour behaviour) {
        this.behaviours.add(behaviour);
    }

    public void addInitializer(ParticleBehaviour behaviour) {
        addModifier(behaviour);
    }

    public void addParticleInitializer(ParticleBehaviour behaviour) {
        addModifier(behaviour);
    }

    public void addParticleModifier(ParticleBehaviour behaviour) {
        addModifier(behaviour);
    }

    public void addParams(ParticleBehaviour behaviour) {
        addModifier(behaviour);
    }

    public void bindParams(ParticleBehaviour behaviour) {
        addModifier(behaviour);
    }

    /**
     * ArrayList.remove(Object) drops only the first equal entry, and does nothing when the
     * behaviour is absent.
     */
    public void removeInitializer(ParticleBehaviour behaviour) {
        this.behaviours.remove(behaviour);
    }

    public void removeParticleInitializer(ParticleBehaviour behaviour) {
        removeInitializer(behaviour);
    }

    public void removeParams(ParticleBehaviour behaviour) {
        removeInitializer(behaviour);
    }

    public void unbindParams(ParticleBehaviour behaviour) {
        removeInitializer(behaviour);
    }

    @Override
    public void onUpdate(float seconds) {
        // An explicit iterator lets dead particles be removed during the loop without a
        // ConcurrentModificationException.
        for (Iterator<Particle> it = this.particles.iterator(); it.hasNext(); ) {
            Particle particle = it.next();
            particle.age += seconds;
            // Death is checked before moving; because lifetime defaults to Float.MAX_VALUE, a
            // particle with no lifetime behaviour never dies.
            if (particle.age >= particle.lifetime) {
                it.remove();
                continue;
            }
            // Velocity is updated before position, so the new acceleration already moves the
            // particle this frame: with ay = 10, vy = 0 and s = 0.1, vy becomes 1 and y grows by
            // 0.1.
            particle.velocityX += particle.accelerationX * seconds;
            particle.velocityY += particle.accelerationY * seconds;
            particle.x += particle.velocityX * seconds;
            particle.y += particle.velocityY * seconds;
            for (ParticleBehaviour behaviour : this.behaviours) {
                behaviour.onUpdate(particle);
            }
        }
        // Births owed while the emitter is full are dropped, not saved up.
        for (this.births += ValueBehaviour.random(this.minRate, this.maxRate) * seconds; this.births >= 1.0f; this.births--) {
            if (this.particles.size() < this.maxParticles) {
                spawn();
            }
        }
    }

    /**
     * The position is picked inside the bounds before the behaviours run, so any onBirth that sets
     * x or y overrides it.
     */
    public void spawn() {
        Particle particle = new Particle();
        particle.x = this.bounds.randomX();
        particle.y = this.bounds.randomY();
        for (ParticleBehaviour behaviour : this.behaviours) {
            behaviour.onBirth(particle);
        }
        this.particles.add(particle);
    }
}
