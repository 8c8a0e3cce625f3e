/*
 * Unit tests of the particle emitter and its behaviours, run without Robolectric by calling
 * onUpdate with fixed time steps. They check the birth rate, the spawn bounds and the cap on live
 * particles, and death at the lifetime. They also check that every added behaviour is applied at
 * birth, that a step folds acceleration into velocity before moving the particle, and that
 * swapping an initializer affects only later births. The last tests trace how windowed modifiers
 * interpolate by particle age and how a two-value modifier acts only at birth.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ParticleEmitterTest {
    /**
     * By the assertions below, these bounds give x in 400..600 and y in 80..120 around (500, 100);
     * the same rate fills both rate arguments, and maxParticles caps live particles.
     */
    private static ParticleEmitter emitter(float rate, int maxParticles) {
        return new ParticleEmitter(new SpawnBounds(500, 100, 200, 40), rate, rate, maxParticles, null, null);
    }

    /**
     * Steps the node in 0.01 s frames, rounding seconds × 100 to a frame count: 0.35 gives 35
     * frames.
     */
    private static void run(SceneNode node, float seconds) {
        for (int frame = 0; frame < Math.round(seconds * 100); frame++) {
            node.onUpdate(0.01f);
        }
    }

    @Test
    public void particlesAreBornInsideTheBoundsAtTheRateUntilTheMaxLive() {
        ParticleEmitter emitter = emitter(10, 5);
        // A lifetime of 100 s keeps every particle alive here, so only the cap limits the count.
        emitter.addModifier(new LifetimeInitializer(100));
        SceneNode layer = new SceneNode();
        layer.attachChild(emitter);

        // 0.35 s at 10 a second owes 3.5 births, giving 3 particles; updates reach the emitter
        // through its parent layer.
        run(layer, 0.35f);
        assertEquals(3, emitter.particles.size());
        for (Particle particle : emitter.particles) {
            assertTrue(particle.x >= 400 && particle.x <= 600);
            assertTrue(particle.y >= 80 && particle.y <= 120);
        }
        // Two more seconds would owe about 20 births, but the cap holds the count at 5 and births
        // owed while full are not saved up.
        run(layer, 2);
        assertEquals(5, emitter.particles.size());
        assertTrue("births owed while full are dropped", emitter.births < 1);
    }

    @Test
    public void particlesDieAtTheirLifetime() {
        ParticleEmitter emitter = emitter(100, 1);
        emitter.addModifier(new LifetimeInitializer(0.5f));
        // At 100 a second with a cap of 1, the first particle appears within 0.02 s and no other
        // is born while it lives.
        run(emitter, 0.02f);
        Particle first = emitter.particles.get(0);

        // After another 0.45 s its age is still under 0.5; after 0.1 s more it has passed 0.5 and
        // is gone.
        run(emitter, 0.45f);
        assertTrue(emitter.particles.contains(first));
        run(emitter, 0.1f);
        assertFalse(emitter.particles.contains(first));
    }

    @Test
    public void eachParticleGetsEveryBehaviourAtBirthAndMovesByItsVelocityAndAcceleration() {
        ParticleEmitter emitter = emitter(100, 1);
        emitter.addModifier(new LifetimeInitializer(4, 6));
        emitter.addModifier(new EmitterParams<SceneNode>(10, 10, -20, -20));
        emitter.addModifier(new AccelerationInitializer(0, 50));
        emitter.addModifier(new ScaleInitializer(0.2f, 0.7f));
        emitter.addModifier(new AlphaInitializer(0.5f, 0.5f));
        emitter.addModifier(new RotationInitializer(30, 30));
        emitter.addModifier(new ParticleInitialColor());
        // spawn makes one particle at once and applies every added behaviour to it.
        emitter.spawn();
        Particle particle = emitter.particles.get(0);

        assertTrue(particle.lifetime >= 4 && particle.lifetime <= 6);
        assertTrue(particle.scale >= 0.2f && particle.scale <= 0.7f);
        assertEquals(0.5f, particle.alpha, 0);
        assertEquals(30, particle.rotation, 0);
        assertEquals(1, particle.red, 0);
        float x = particle.x;
        float y = particle.y;
        // One 1 s step: velocity y -20 plus acceleration 50 × 1 gives 30, and the position moves
        // by that new velocity, so y rises by 30 while x moves by 10.
        emitter.onUpdate(1);
        assertEquals(x + 10, particle.x, 0.001f);
        assertEquals(y - 20 + 50, particle.y, 0.001f);
        assertEquals(30, particle.velocityY, 0.001f);
    }

    @Test
    public void swappingTheVelocityBehaviourChangesTheSpeedOfParticlesBornAfter() {
        EmitterParams<SceneNode> slow = new EmitterParams<>(0, 0, 10, 10);
        EmitterParams<SceneNode> fast = new EmitterParams<>(0, 0, 100, 100);
        ParticleEmitter emitter = emitter(100, 10);
        emitter.addInitializer(slow);
        emitter.spawn();

        // The particle born before the swap keeps speed 10, only the later birth gets 100, and
        // removing slow leaves one behaviour.
        emitter.removeInitializer(slow);
        emitter.addInitializer(fast);
        emitter.spawn();

        assertEquals(10, emitter.particles.get(0).velocityY, 0);
        assertEquals(100, emitter.particles.get(1).velocityY, 0);
        assertEquals(1, emitter.behaviours.size());
    }

    @Test
    public void windowedBehavioursMoveBetweenTheirValuesOnlyWhileTheAgeIsInTheirWindow() {
        Particle particle = new Particle();
        // Window age 1..3 moving alpha from 0 to 1: at age 2 the fraction is (2 − 1) / (3 − 1) =
        // 0.5; at age 3.5 the window is past and the last value stays.
        AlphaModifier fadeIn = new AlphaModifier(1, 3, 0, 1);
        particle.alpha = 0.7f;
        fadeIn.onBirth(particle);
        assertEquals("before the window the value is left alone", 0.7f, particle.alpha, 0);
        particle.age = 2;
        fadeIn.onUpdate(particle);
        assertEquals(0.5f, particle.alpha, 0.0001f);
        particle.age = 3.5f;
        fadeIn.onUpdate(particle);
        assertEquals(0.5f, particle.alpha, 0.0001f);

        // Age 9 in window 6..12 is (9 − 6) / (12 − 6) = 0.5 of the way, and 0.5 of 360 is 180.
        RotationModifier secondTurn = new RotationModifier(6, 12, 0, 360);
        particle.age = 9;
        secondTurn.onUpdate(particle);
        assertEquals(180, particle.rotation, 0.001f);

        // A window from 0 to 0 has no length, so birth at age 0 already gives the end value.
        SizeModifier atBirth = new SizeModifier(0, 0, 11, 13);
        Particle born = new Particle();
        atBirth.onBirth(born);
        assertEquals("an empty window gives its end value at birth", 13, born.scale, 0);
    }

    @Test
    public void twoValueAlphaModifierPicksItsAlphaAtBirthAndKeepsIt() {
        Particle particle = new Particle();
        // Alpha is set once at birth; onUpdate must leave the later value 0.9 unchanged.
        AlphaModifier initial = new AlphaModifier(0.3f, 0.3f);
        initial.onBirth(particle);
        particle.alpha = 0.9f;
        particle.age = 0.5f;
        initial.onUpdate(particle);
        assertEquals(0.9f, particle.alpha, 0);
    }
}
