/*
 * Drives each wallpaper service through Robolectric and reads its emitters and velocity presets as
 * public fields by name. The field-name tables are built by numbered and names. Speed tables keep
 * a "%s" that assertSpeed later fills with the speed word. start sets the service and wallpaper
 * fields that every helper reads. resume writes settings while the wallpaper is hidden and shows
 * it again, which is when the services read them. stop hides the wallpaper and clears the shared
 * preferences file, so each pass of a loop over ALL begins with default settings.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;

import unnamed.AlphaInitializer;
import unnamed.BackgroundLayer;
import unnamed.BaseWallpaperService;
import unnamed.EmitterParams;
import unnamed.Particle;
import unnamed.ParticleBehaviour;
import unnamed.ParticleEmitter;
import unnamed.SceneNode;
import unnamed.TextureAtlas;

/**
 * The four live wallpapers (jobs 10-13), each run as Android runs it: the service is created, its
 * engine made visible, frames run; settings go through the preferences file and a pause and resume.
 * Each wallpaper file has its own copy of the rules, so the rule tests loop over the four.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpapersTest {
    /**
     * All four services appear here, and the shared-rule tests loop over them in this order.
     */
    private static final List<Class<? extends BaseWallpaperService>> ALL = List.of(Activity_RandomWallpaper.class,
            Activity_RainWallpaper.class, Activity_SnowWallpaper.class, Activity_ColverWallpaper.class);
    // Field names of each wallpaper's emitters and of their velocity presets (%s is the speed).
    private static final String[] RANDOM = numbered("emitter%d");
    /**
     * "%%" survives the first format as "%s". numbered turns this into "%sRange1".."%sRange8", and
     * assertSpeed then makes "fastRange3" from it.
     */
    private static final String[] RANDOM_SPEEDS = numbered("%%sRange%d");
    private static final String[] SNOW = numbered("layer%dEmitter");
    private static final String[] SNOW_SPEEDS = numbered("%%sLayer%dParams");
    private static final String[] CLOVER = numbered("flakeEmitter%d");
    private static final String[] CLOVER_SPEEDS = numbered("%%sVelocity%d");
    /**
     * Rain has three rain layers. The speed sits mid-name, so assertSpeed capitalises it: "slow"
     * gives largeRainSlowPreset.
     */
    private static final String[] RAIN = names("largeRainLayer mediumRainLayer smallRainLayer");
    private static final String[] RAIN_SPEEDS = names("largeRain%sPreset mediumRain%sPreset smallRain%sPreset");
    /**
     * The streak layer counts for density but has no speed preset, so it is missing from RAIN.
     */
    private static final String[] RAIN_AND_STREAKS = names("largeRainLayer mediumRainLayer smallRainLayer streakLayer");
    private static final String[] DROPS = names("dropletALayer dropletBLayer dropletCLayer");
    private static final String[] DROP_SPEEDS = names("dropletA%sPreset dropletB%sPreset dropletC%sPreset");
    /**
     * An empty set, so that every live particle is checked against the current preset.
     */
    private static final Set<Particle> NONE = Set.of();

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Mode 0 is MODE_PRIVATE. This is the file the settings screen writes and the services read.
     */
    private final SharedPreferences prefs = app.getSharedPreferences(Activity_MainWallpaper.prefsName, 0);
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    /**
     * Set by start and read by every helper, so only one wallpaper is under test at a time.
     */
    private BaseWallpaperService service;
    private WallpaperService.Engine wallpaper;

    @Test
    public void randomRunsItsSettingsAndReadsThemAgainOnResume() {
        start(Activity_RandomWallpaper.class);
        assertBackground("bg1");
        // The groups follow emitter1..emitter8 in order, each as minRate-maxRate/maxParticles.
        assertEquals("5-10/100 10-15/150 10-15/150 5-10/80 5-10/80 5-10/80 1-2/10 1-2/10", density(RANDOM));
        assertSpeed("normal", RANDOM, RANDOM_SPEEDS, NONE);

        // Background, speed and density all change together in one hidden-and-shown cycle.
        resume("optionBackground", "bg3", "optionSnowSpeed", "fast", "optionSnowDensity", "low");
        assertBackground("bg3");
        assertEquals("1-5/50 2-6/60 3-7/70 1-3/30 1-3/30 1-3/30 1-2/3 1-2/3", density(RANDOM));
        assertSpeed("fast", RANDOM, RANDOM_SPEEDS, NONE);
        // Still eight emitters after the resume, so the new settings did not add any.
        assertEquals(8, layer().children.size());
    }

    @Test
    public void rainRunsItsSettingsAndReadsThemAgainOnResume() {
        start(Activity_RainWallpaper.class);
        assertBackground("bg1");
        // Streaks come last, after the three rain layers.
        assertEquals("45-50/600 20-30/400 5-10/100 20-30/60", density(RAIN_AND_STREAKS));
        assertEquals("2-4/12 2-3/12 1-3/12", density(DROPS));
        assertSpeed("normal", RAIN, RAIN_SPEEDS, NONE);
        assertSpeed("normal", DROPS, DROP_SPEEDS, NONE);

        resume("optionBackground", "bg5", "optionRainSpeed", "slow", "optionRainDensity", "high",
                "optionRainDropsSpeed", "fast", "optionRainDropsDensity", "low");
        assertBackground("bg5");
        // Keys for rain density and speed are separate from those for the drops, and each pair is
        // set to a different level.
        assertEquals("90-100/900 40-60/600 20-40/300 70-100/200", density(RAIN_AND_STREAKS));
        assertEquals("1-2/6 1-2/6 1-2/6", density(DROPS));
        assertSpeed("slow", RAIN, RAIN_SPEEDS, NONE);
        assertSpeed("fast", DROPS, DROP_SPEEDS, NONE);
        assertEquals(10, layer().children.size());
    }

    @Test
    public void snowRunsItsSettingsAndReadsThemAgainOnResume() {
        start(Activity_SnowWallpaper.class);
        assertBackground("bg1");
        assertEquals("5-15/150 15-25/250 25-35/350 4-8/80 10-16/160 14-20/200 1-3/40 1-3/40", density(SNOW));
        assertSpeed("normal", SNOW, SNOW_SPEEDS, NONE);

        resume("optionBackground", "bg10", "optionSnowSpeed", "slow", "optionSnowDensity", "high");
        assertBackground("bg10");
        // Emitters 4 to 6 share one setting at high, while at normal they differ.
        assertEquals("10-20/250 20-30/300 30-40/400 6-12/100 6-12/100 6-12/100 1-3/50 1-3/50", density(SNOW));
        assertSpeed("slow", SNOW, SNOW_SPEEDS, NONE);
        assertEquals(8, layer().children.size());
    }

    @Test
    public void cloverRunsItsSettingsAndReadsThemAgainOnResume() {
        start(Activity_ColverWallpaper.class);
        assertBackground("bg1");
        assertEquals("0-1/10 0-1/10 1-2/30 1-2/30 1-2/30 5-15/150 10-20/200 15-25/250", density(CLOVER));
        assertSpeed("normal", CLOVER, CLOVER_SPEEDS, NONE);

        resume("optionBackground", "bg2", "optionSnowSpeed", "fast", "optionSnowDensity", "high");
        assertBackground("bg2");
        assertEquals("0-2/20 1-2/20 2-5/80 2-5/80 2-5/80 10-20/200 15-25/300 20-30/350", density(CLOVER));
        assertSpeed("fast", CLOVER, CLOVER_SPEEDS, NONE);
        assertEquals(8, layer().children.size());
        // The mended slip: the high preset gave flake 1 a second alpha and flake 2 none.
        assertEquals(List.of("0.9-1.0"), alphas(emitter("flakeEmitter1")));
        assertEquals(List.of("0.9-1.0"), alphas(emitter("flakeEmitter2")));
    }

    /** Rain is left out: it rebuilds its emitters on every resume, the path its job test takes. */
    @Test
    public void aNewSpeedAloneSwapsTheOnePresetOnTheRunningEmitters() {
        List<Class<? extends BaseWallpaperService>> types = List.of(Activity_RandomWallpaper.class,
                Activity_SnowWallpaper.class, Activity_ColverWallpaper.class);
        String[][] emitters = {RANDOM, SNOW, CLOVER};
        String[][] speeds = {RANDOM_SPEEDS, SNOW_SPEEDS, CLOVER_SPEEDS};
        for (int i = 0; i < 3; i++) {
            // Written before start, so the first run uses the fast presets.
            put("optionSnowSpeed", "fast", "optionSnowDensity", "normal");
            start(types.get(i));
            List<ParticleEmitter> before = new ArrayList<>();
            Set<Particle> old = new HashSet<>();
            for (String name : emitters[i]) {
                before.add(emitter(name));
                // Particles born under the fast preset are kept aside, and assertSpeed skips them
                // after the change.
                old.addAll(emitter(name).particles);
            }
            resume("optionSnowSpeed", "slow");
            for (int e = 0; e < before.size(); e++) {
                // The same emitter instances survive the resume, so the speed change did not
                // rebuild them.
                assertSame(name() + " kept " + emitters[i][e], before.get(e), emitter(emitters[i][e]));
            }
            // Only particles born after the change are checked against the slow presets.
            assertSpeed("slow", emitters[i], speeds[i], old);
            // Clearing the preferences here keeps the next service from starting at fast.
            stop();
        }
    }

    @Test
    public void particlesOffHidesTheParticleLayerUntilTurnedOnAgain() {
        for (Class<? extends BaseWallpaperService> type : ALL) {
            // Stored as a boolean, since put chooses putBoolean for Boolean values.
            put("optionEnableParticles", false);
            start(type);
            // The layer is hidden rather than removed, because layer() still finds exactly one
            // scene child.
            assertFalse(name(), layer().visible);
            resume("optionEnableParticles", true);
            assertTrue(name(), layer().visible);
            stop();
        }
    }

    @Test
    public void tiltPastTheDeadZoneMovesTheBackgroundByLastPlusCurrentTilt() {
        // Registered once before the loop, and each service picks it up when it starts.
        Sensor accelerometer = addAccelerometer();
        for (Class<? extends BaseWallpaperService> type : ALL) {
            start(type);
            tilt(accelerometer, 0.3f, 0.4f);
            // The background starts at (-270, -50) and moves 1.7 per unit of the kept last reading
            // plus the current one. With no previous reading, this one moves it by (0.3, 0.4)×1.7.
            assertBackgroundAt(-270 + 0.3f * 1.7f, -50 + 0.4f * 1.7f);
            tilt(accelerometer, 0.5f, -0.2f);
            // The last (0.3, 0.4) plus the current (0.5, -0.2) gives (0.8, 0.2), times 1.7.
            assertBackgroundAt(-270 + 0.8f * 1.7f, -50 + 0.2f * 1.7f);
            tilt(accelerometer, 0.1f, 0.9f);
            tilt(accelerometer, 0.9f, -0.1f);
            tilt(accelerometer, -0.9f, 0.14f);
            tilt(accelerometer, -0.14f, -0.9f);
            // Each of these four readings has one axis of size 0.14 or less, and none of them
            // moves the background.
            assertBackgroundAt(-270 + 0.8f * 1.7f, -50 + 0.2f * 1.7f);
            // Readings inside the dead zone were not kept as the last tilt.
            tilt(accelerometer, -0.4f, -0.3f);
            // The kept last reading is (0.5, -0.2), and adding (-0.4, -0.3) gives (0.1, -0.5).
            assertBackgroundAt(-270 + 0.1f * 1.7f, -50 - 0.5f * 1.7f);
            stop();
        }
    }

    @Test
    public void withParallaxOffOrWhileHiddenTheSensorIsOffAndReadingsMoveNothing() {
        Sensor accelerometer = addAccelerometer();
        for (Class<? extends BaseWallpaperService> type : ALL) {
            put("optionParallax", false);
            start(type);
            tilt(accelerometer, 0.5f, 0.5f);
            // With parallax off at start, a reading leaves the background at its start place.
            assertBackgroundAt(-270, -50);
            resume("optionParallax", true);
            tilt(accelerometer, 0.5f, 0.5f);
            // With no earlier kept reading, the single (0.5, 0.5) gives exactly 0.5×1.7 on each
            // axis.
            assertBackgroundAt(-270 + 0.5f * 1.7f, -50 + 0.5f * 1.7f);
            wallpaper.onVisibilityChanged(false);
            tilt(accelerometer, -0.5f, -0.5f);
            // While hidden, the opposite tilt leaves the background where it was.
            assertBackgroundAt(-270 + 0.5f * 1.7f, -50 + 0.5f * 1.7f);
            // The engine is the listener, and hiding it takes it off the sensor manager.
            assertFalse(name(), shadowOf(sensors).hasListener(service.engine));
            stop();
        }
    }

    @Test
    public void rotationStretchesTheSceneAndTheFirstOrientationSetsItBack() {
        for (Class<? extends BaseWallpaperService> type : ALL) {
            start(type);
            rotate(Configuration.ORIENTATION_LANDSCAPE);
            // In landscape both nodes are scaled the same way, but only the particle layer moves
            // to (220, -340). The background keeps its start place.
            assertNode("layer", layer(), 1.79f, 0.56f, 220, -340);
            assertNode("background", background(), 1.79f, 0.56f, -270, -50);
            rotate(Configuration.ORIENTATION_PORTRAIT);
            // Back in portrait, the scale returns to 1 and the layer returns to the origin.
            assertNode("layer", layer(), 1, 1, 0, 0);
            assertNode("background", background(), 1, 1, -270, -50);
            stop();
        }
    }

    @Test
    public void aRotationBeforeTheSceneExistsBuildsTheEngineAgain() {
        for (Class<? extends BaseWallpaperService> type : ALL) {
            // The engine is never made visible here, so no scene has been built when the rotation
            // arrives.
            service = Robolectric.setupService(type);
            Object first = service.engine;
            rotate(Configuration.ORIENTATION_LANDSCAPE);
            // The rotation put a new engine object in place of the one created with the service.
            assertNotSame(name(), first, service.engine);
            wallpaper = service.onCreateEngine();
            wallpaper.onVisibilityChanged(true);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            // Emitters are cast without a check, so every child of the layer must be a
            // ParticleEmitter. At least one of them has live particles after a second.
            assertTrue(name(), layer().children.stream().anyMatch(e -> !((ParticleEmitter) e).particles.isEmpty()));
            stop();
        }
    }

    private void start(Class<? extends BaseWallpaperService> type) {
        // setupService creates the service, and the engine is then made visible, since frames run
        // only while it is shown.
        service = Robolectric.setupService(type);
        wallpaper = service.onCreateEngine();
        wallpaper.onVisibilityChanged(true);
        // Two seconds of frames let the emitters give birth to particles that the asserts can
        // check.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Hidden, the settings stored, shown again, and two seconds of frames. */
    private void resume(Object... settings) {
        wallpaper.onVisibilityChanged(false);
        put(settings);
        wallpaper.onVisibilityChanged(true);
        // Two more seconds let particles be born under the new settings.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** Hides the wallpaper and forgets the settings, ready for the next one. */
    private void stop() {
        wallpaper.onVisibilityChanged(false);
        // Clearing the preferences restores every option to its default for the next service.
        prefs.edit().clear().commit();
    }

    private void put(Object... settings) {
        SharedPreferences.Editor editor = prefs.edit();
        for (int i = 0; i < settings.length; i += 2) {
            // Arguments come in key, value pairs. An odd count runs past the array and throws.
            if (settings[i + 1] instanceof Boolean) {
                editor.putBoolean((String) settings[i], (Boolean) settings[i + 1]);
            } else {
                editor.putString((String) settings[i], (String) settings[i + 1]);
            }
        }
        // commit() is synchronous, so the service reads the values the moment it is shown.
        editor.commit();
    }

    private Sensor addAccelerometer() {
        // Adds an accelerometer to Robolectric's sensor manager so that getDefaultSensor returns
        // it.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        return sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
    }

    private void tilt(Sensor accelerometer, float x, float y) {
        // The z axis is held at 9.8 in every reading, so only x and y vary between calls.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {x, y, 9.8f}).setTimestamp(System.nanoTime()).build());
    }

    private void rotate(int orientation) {
        // The current configuration is copied, so only the orientation differs from it.
        Configuration configuration = new Configuration(service.getResources().getConfiguration());
        configuration.orientation = orientation;
        service.onConfigurationChanged(configuration);
    }

    private String name() {
        return service.getClass().getSimpleName();
    }

    private SceneNode layer() {
        // The scene must hold exactly one child, the particle layer. Any other count fails here
        // first.
        assertEquals(name(), 1, service.engine.scene.children.size());
        return service.engine.scene.children.get(0);
    }

    private BackgroundLayer background() {
        // The first background layer carries the node that tilt moves.
        return (BackgroundLayer) service.engine.scene.background.layers.get(0).node;
    }

    private ParticleEmitter emitter(String field) {
        try {
            // getField sees public fields only. A missing name becomes an AssertionError, so it
            // fails the test instead of erroring it.
            return (ParticleEmitter) service.getClass().getField(field).get(service);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The background shows the chosen picture, alone in its uploaded atlas, at its start place. */
    private void assertBackground(String picture) {
        TextureAtlas atlas = (TextureAtlas) background().region.texture;
        // The atlas holds exactly one source, the chosen image.
        assertEquals(List.of("gfx/" + picture + ".jpg"), atlas.sources);
        assertTrue(atlas.isLoaded());
        assertBackgroundAt(-270, -50);
    }

    private void assertBackgroundAt(float x, float y) {
        // The tolerance of 0.001 absorbs float rounding in products like 0.8f×1.7f.
        assertEquals(name() + " background x", x, background().x, 0.001f);
        assertEquals(name() + " background y", y, background().y, 0.001f);
    }

    private void assertNode(String what, SceneNode node, float scaleX, float scaleY, float x, float y) {
        String at = name() + " " + what;
        // Exact comparisons are used, so scale and position must match the given values without
        // tolerance.
        assertEquals(at + " scaleX", scaleX, node.scaleX, 0);
        assertEquals(at + " scaleY", scaleY, node.scaleY, 0);
        assertEquals(at + " x", x, node.x, 0);
        assertEquals(at + " y", y, node.y, 0);
    }

    /** "minRate-maxRate/maxParticles" of each emitter, each one attached to the particle layer. */
    private String density(String... emitters) {
        List<String> out = new ArrayList<>();
        for (String name : emitters) {
            ParticleEmitter e = emitter(name);
            assertTrue(name() + " " + name + " attached", layer().children.contains(e));
            // The int casts drop any fraction: minRate 5.0, maxRate 10.0 and maxParticles 100 give
            // "5-10/100".
            out.add((int) e.minRate + "-" + (int) e.maxRate + "/" + e.maxParticles);
        }
        return String.join(" ", out);
    }

    /**
     * Each emitter holds one velocity preset, the service's preset for this speed (the pattern's %s
     * is the speed, capitalised inside a name), and every particle born under it (not in old)
     * started with a velocity inside its range. Some such particles must exist.
     */
    private void assertSpeed(String speed, String[] emitters, String[] presets, Set<Particle> old) {
        int born = 0;
        for (int i = 0; i < emitters.length; i++) {
            ParticleEmitter e = emitter(emitters[i]);
            // A pattern starting with "%" takes the speed as it is. Otherwise the first letter is
            // capitalised, so "slow" becomes "Slow".
            String cased = presets[i].startsWith("%") ? speed : Character.toUpperCase(speed.charAt(0)) + speed.substring(1);
            Object preset;
            try {
                preset = service.getClass().getField(String.format(presets[i], cased)).get(service);
            } catch (ReflectiveOperationException x) {
                throw new AssertionError(x);
            }
            List<ParticleBehaviour> params = new ArrayList<>(e.behaviours);
            // Only EmitterParams behaviours are kept, so the list must equal a one-element list
            // holding the preset.
            params.removeIf(b -> !(b instanceof EmitterParams));
            assertEquals(name() + " " + emitters[i] + " presets", List.of(preset), params);
            EmitterParams<?> p = (EmitterParams<?>) preset;
            for (Particle q : e.particles) {
                if (!old.contains(q)) {
                    born++;
                    // The start velocity is recovered as velocity minus acceleration times age.
                    // For vx 5, ax 2 and age 1.5, that gives 2.
                    assertWithin(emitters[i] + " vx", q.velocityX - q.accelerationX * q.age, p.minX, p.maxX);
                    assertWithin(emitters[i] + " vy", q.velocityY - q.accelerationY * q.age, p.minY, p.maxY);
                }
            }
        }
        // At least one new particle has to be checked, so the test cannot pass on an empty
        // emitter.
        assertTrue(name() + " particles born", born > 0);
    }

    private void assertWithin(String what, float value, float a, float b) {
        // min and max accept a range given either way round, and 0.1 of slack covers float
        // rounding.
        assertTrue(name() + " " + what + " " + value + " in " + a + ".." + b,
                value >= Math.min(a, b) - 0.1f && value <= Math.max(a, b) + 0.1f);
    }

    private static List<String> alphas(ParticleEmitter e) {
        List<String> out = new ArrayList<>();
        for (ParticleBehaviour b : e.behaviours) {
            if (b instanceof AlphaInitializer) {
                // Each initializer gives from-to with Java's float text, for example "0.9-1.0".
                out.add(((AlphaInitializer) b).from + "-" + ((AlphaInitializer) b).to);
            }
        }
        return out;
    }

    private static String[] numbered(String pattern) {
        String[] out = new String[8];
        for (int i = 0; i < 8; i++) {
            // Numbers run from 1 to 8 to match the field names.
            out[i] = String.format(pattern, i + 1);
        }
        return out;
    }

    private static String[] names(String names) {
        // Splits the space-separated names in their given order.
        return names.split(" ");
    }
}
