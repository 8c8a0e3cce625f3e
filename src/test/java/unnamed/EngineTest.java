/*
 * Robolectric tests of the wallpaper service's engine and the parts it uses, with the main looper
 * idled to advance simulated time. They check that the scene and its frame counter are made once
 * and that frames run at about 60 a second only while the wallpaper is visible. They check that
 * textures know their size from the asset at once but are uploaded only by the next frame, and how
 * missing assets and 0-sized atlases are handled. They also check that accelerometer readings
 * reach a listener only between enable and disable, and that an offset set on Color moves each
 * layer from its own start by its factors.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.service.wallpaper.WallpaperService;

import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_RandomWallpaper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The renderer is given the same application context, so sensors added to this manager's
     * shadow are the ones enableAccelerationSensor can find.
     */
    private final SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

    @Test
    public void theGameIsCreatedOnceAndItsFramesRunOnlyWhileVisible() {
        Activity_RandomWallpaper service = Robolectric.setupService(Activity_RandomWallpaper.class);
        WallpaperService.Engine wallpaper = service.onCreateEngine();
        wallpaper.onVisibilityChanged(true);
        // The scene and the frame counter are read after the first visibility change, and later
        // checks compare against these same objects.
        Scene scene = service.engine.scene;
        FrameCounter counter = service.engine.updateHandlers.get(0);

        // Idling the main looper for one simulated second runs the queued frame callbacks; 55 to
        // 63 frames allows about 60 a second with slack at either end, and the counter's summed
        // frame time must come to one second within 0.02.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(counter.frames >= 55 && counter.frames <= 63);
        assertEquals(1.0f, counter.seconds, 0.02f);

        // Once hidden, a further second of idling must add no frames.
        wallpaper.onVisibilityChanged(false);
        int frames = counter.frames;
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(frames, counter.frames);

        // Becoming visible again must reuse the first scene and add no second update handler,
        // while frames resume within 100 ms.
        wallpaper.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertSame(scene, service.engine.scene);
        assertEquals(1, service.engine.updateHandlers.size());
        assertTrue(counter.frames > frames);
    }

    @Test
    public void texturesHoldTheirAssetsAndAreUploadedByTheNextFrame() throws IOException {
        Activity_RandomWallpaper service = Robolectric.setupService(Activity_RandomWallpaper.class);
        service.onCreateEngine().onVisibilityChanged(true);
        // Sizes are checked before any frame runs: the loader already knows them from the asset
        // and the sprite takes its width from the texture, while the upload has not happened yet.
        TextureLoader flake = (TextureLoader) service.flakeTexture1;
        assertEquals("gfx/e1.png", flake.path);
        assertTrue(flake.getWidth() > 0 && flake.getHeight() > 0);
        assertEquals(flake.getWidth(), service.flakeSprite1.width);
        assertEquals(Arrays.asList("gfx/bg1.jpg"), service.atlas.sources);
        assertFalse(flake.isLoaded());

        // 20 ms covers at least one frame at about 60 a second, and by then both the texture and
        // the atlas are uploaded.
        ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
        assertTrue(flake.isLoaded());
        assertTrue(service.atlas.isLoaded());
    }

    @Test
    public void aMissingAssetRaisesAnIOExceptionAndGivesAnEmptyRegion() {
        TaskQueue uploads = new TaskQueue();
        try {
            // Constructing a loader for an absent asset must throw IOException; reaching the next
            // line fails the test.
            new TextureLoader(uploads, context.getAssets(), "gfx/missing.png", TextureOptions.DEFAULT);
            throw new AssertionError("no IOException");
        } catch (IOException expected) {
        }
        TextureAtlas atlas = new TextureAtlas(uploads, 1100, 1100, TextureOptions.ATLAS);
        // Unlike the loader, createFromAsset must not throw for a missing file: it returns a
        // region of width 0 and adds nothing to the atlas sources.
        Sprite region = SpriteLoader.createFromAsset(atlas, context, "gfx/missing.jpg", 0, 0);
        assertEquals(0, region.width);
        assertTrue(atlas.sources.isEmpty());
    }

    @Test
    public void aTextureWithoutSizeIsDroppedFromTheQueueWithoutUpload() {
        TaskQueue uploads = new TaskQueue();
        // A 0 by 0 atlas is queued by load, and a flush must drop it from both pending and active
        // without marking it loaded.
        TextureAtlas empty = new TextureAtlas(uploads, 0, 0, TextureOptions.ATLAS);
        empty.load();
        uploads.flush(new GlContext());
        assertFalse(empty.isLoaded());
        assertTrue(uploads.pending.isEmpty() && uploads.active.isEmpty());
    }

    @Test
    public void tiltReadingsReachTheListenerOnlyWhileTheSensorIsOn() {
        // The renderer is built with null; only its sensor methods are used here.
        Renderer renderer = new Renderer(null);
        final List<Float> readings = new ArrayList<>();
        AccelerationListener listener = new AccelerationListener() {
            @Override
            public void onAccelerationChanged(AccelerationData data) {
                readings.add(data.getX());
            }

            @Override
            public void onAccelerationAccuracyChanged(AccelerationData data) {
            }
        };
        // With no accelerometer registered in the shadow, enabling returns false.
        assertFalse("no accelerometer", renderer.enableAccelerationSensor(context, listener));

        Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensorManager).addSensor(sensor);
        assertTrue(renderer.enableAccelerationSensor(context, listener));
        // Only this reading, sent while enabled, may reach the listener; the one sent after
        // disable must not, and a second disable returns false.
        send(sensor, 0.5f);
        assertTrue(renderer.disableAccelerationSensor(context));
        send(sensor, 0.7f);
        assertFalse(renderer.disableAccelerationSensor(context));
        assertEquals(Arrays.asList(0.5f), readings);
    }

    /**
     * Sends one accelerometer event with the given x and fixed y 0.3 and z 9.8 to the shadow
     * manager's listeners; the test's listener records only x.
     */
    private void send(Sensor sensor, float x) {
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensor).setValues(new float[] {x, 0.3f, 9.8f}).setTimestamp(1).build());
    }

    @Test
    public void theOffsetMovesEachLayerFromItsOwnPositionByItsFactors() {
        // Each layer moves from its starting position by the offset times its own factors:
        // background x -270 + 20 × 0.1 = -268 and y -50 + (-40) × 0.1 = -54; near, with factors
        // (1, 0), goes to x 20 and keeps y 0.
        BackgroundLayer background = new BackgroundLayer(-270, -50, null, null);
        SceneNode near = new SceneNode();
        Color color = new Color(0.5f, 0.5f, 0.5f);
        color.addLayer(new Color.Layer(0.1f, 0.1f, background));
        color.addLayer(new Color.Layer(1, 0, near));

        color.setOffset(20, -40);
        assertEquals(-268, background.x, 0.001f);
        assertEquals(-54, background.y, 0.001f);
        assertEquals(20, near.x, 0);
        assertEquals(0, near.y, 0);
        // A zero offset puts the background back at -270, so offsets apply to the starting
        // position and do not add up across calls.
        color.setOffset(0, 0);
        assertEquals(-270, background.x, 0.001f);
    }
}
