/*
 * Draws a background picture with a small tilt-driven parallax, with eight particle emitters (the
 * snow layers) on top, inside a wallpaper service. createEngineOptions picks a fixed portrait or
 * landscape drawing size from the display shape. onCreateResources loads eight particle textures
 * and every background picture, and onCreateScene then uses them to build the emitters and a
 * parallax background. onPopulateScene attaches the emitters to one scene node. Each resume
 * rereads the stored preferences and applies them through applySnowDensity, which rebuilds
 * emitters when the density changes, and then applySnowSpeed, which swaps their motion sets.
 * Accelerometer events shift the background offset, and configuration changes stretch or reset the
 * snow node and background.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

import unnamed.BaseWallpaperService;
import unnamed.BackgroundLayer;
import unnamed.LifecycleCallbacks;
import unnamed.Color;
import unnamed.EmitterParams;
import unnamed.FrameCounter;
import unnamed.ParticleAlpha;
import unnamed.ParticleEmitter;
import unnamed.ParticleInitialColor;
import unnamed.ParticleRotation;
import unnamed.ParticleScale;
import unnamed.ParticleSize;
import unnamed.ParticleVelocity;
import unnamed.Renderer;
import unnamed.Resolution;
import unnamed.Scene;
import unnamed.ScreenConfig;
import unnamed.ScreenOrientation;
import unnamed.SceneNode;
import unnamed.AccelerationData;
import unnamed.AccelerationListener;
import unnamed.TouchEventListener;
import unnamed.SpawnBounds;
import unnamed.Sprite;
import unnamed.SpriteFactory;
import unnamed.SpriteLoader;
import unnamed.Texture;
import unnamed.TextureAtlas;
import unnamed.TextureLoader;
import unnamed.TextureOptions;
import unnamed.Viewport;

import static android.opengl.GLES20.GL_ONE;
import static android.opengl.GLES20.GL_SRC_ALPHA;

/**
 * Serves as the wallpaper service and as its own touch, preference and acceleration listener, so
 * every callback reads and writes the same public fields. Most state is filled in across several
 * lifecycle callbacks rather than in a constructor. Several fields stay null until the callback
 * that sets them has run, which is why onConfigurationChanged and applySnowDensity test snowLayer
 * before using it.
 */
@SuppressLint("WrongConstant")
public class Activity_SnowWallpaper extends BaseWallpaperService implements TouchEventListener, SharedPreferences.OnSharedPreferenceChangeListener, AccelerationListener {

    /**
     * Opened in onCreateScene and again on every onResumeGame, using the name in
     * Activity_MainWallpaper.prefsName in private mode. The keys read are optionBackground,
     * optionSnowSpeed, optionSnowDensity, optionParallax and optionEnableParticles.
     */
    public SharedPreferences preferences;
    /**
     * Static, so one value is shared by every instance of this class in the process.
     * createEngineOptions writes 1 when the display is strictly wider than tall and 0 otherwise,
     * so a square display counts as 0. onConfigurationChanged reads it to tell whether a new
     * orientation is the one the scene was built in or the one it must be stretched for.
     */
    public static int orientationMode;
    /**
     * viewportWidth and viewportHeight hold the fixed size from createEngineOptions, 1000 by 560
     * or 560 by 1000, while screenWidth and screenHeight hold raw display pixels and are refreshed
     * whenever metrics are read. Each layerNCount is written just before its emitter is built and
     * is passed as that emitter's count argument.
     */
    public int viewportWidth, viewportHeight, screenWidth, screenHeight, layer1Count, layer2Count, layer3Count, layer4Count, layer5Count,
            layer6Count, layer7Count, layer8Count;
    /**
     * Rate pairs for each layer, written together with the counts right before each
     * ParticleEmitter is constructed and used only as its constructor arguments. Because a float
     * is passed by value, changing one of these fields later has no effect on an emitter that
     * already exists; only a rebuild in applySnowDensity picks up new values.
     */
    public float layer1MinRate, layer1MaxRate, layer2MinRate, layer2MaxRate, layer3MinRate, layer3MaxRate, layer4MinRate, layer4MaxRate,
            layer5MinRate, layer5MaxRate, layer6MinRate, layer6MaxRate, layer7MinRate, layer7MaxRate, layer8MinRate, layer8MaxRate;
    /**
     * Fast motion sets, one per layer, bound by applySnowSpeed when optionSnowSpeed is fast. In
     * every layer the first two values are the same across the fast, normal and slow sets, and the
     * last two are higher here than in the normal set. For example, layer 2 has 180 and 200 here,
     * against 120 and 140 in normal and 60 and 80 in slow.
     */
    public EmitterParams<SceneNode> fastLayer1Params = new EmitterParams<>(-48f, 24f, 300f, 320f);
            public EmitterParams<SceneNode> fastLayer2Params = new EmitterParams<>(-12f, 12f, 180f, 200f);
                    public EmitterParams<SceneNode> fastLayer3Params = new EmitterParams<>(0f, 0f, 110f, 130f);

                    /**
                     * Layers 7 and 8 have the largest last two values of all layers in every
                     * speed. Here layer 8 reaches 600 to 620 and layer 7 reaches 580 to 640, a gap
                     * of 60 against the gap of 20 that most other sets keep.
                     */
                    public EmitterParams<SceneNode> fastLayer7Params = new EmitterParams<>(-15f, 15f, 580f, 640f);
                            public EmitterParams<SceneNode> fastLayer8Params = new EmitterParams<>(-58f, 34f, 600f, 620f);

                            /**
                             * Layers 4 to 6 all start with the same symmetric pair, -60 and 60, in
                             * every speed. Only their last two values differ by layer, and they
                             * fall from layer 4 to layer 6: 420, 380 and 320 for the first of the
                             * pair here.
                             */
                            public EmitterParams<SceneNode> fastLayer4Params = new EmitterParams<>(-60f, 60f, 420f, 440f);
                                    public EmitterParams<SceneNode> fastLayer5Params = new EmitterParams<>(-60f, 60f, 380f, 400f);
                                            public EmitterParams<SceneNode> fastLayer6Params = new EmitterParams<>(-60f, 60f, 320f, 340f);

                                            /**
                                             * Normal motion sets, bound when optionSnowSpeed is
                                             * normal. As a worked case, layer 1 keeps -48 and 24
                                             * and uses 240 and 260 here, against 300 and 320 when
                                             * fast and 180 and 200 when slow, so each step between
                                             * speeds moves both of the last values by 60.
                                             */
                                            public EmitterParams<SceneNode> normalLayer1Params = new EmitterParams<>(-48f, 24f, 240f, 260f);
                                                    public EmitterParams<SceneNode> normalLayer2Params = new EmitterParams<>(-12f, 12f, 120f, 140f);
                                                            /**
                                                             * Layer 3 has 0 for both of its first two values in
                                                             * every speed, while each other layer has a non-zero
                                                             * pair.
                                                             */
                                                            public EmitterParams<SceneNode> normalLayer3Params = new EmitterParams<>(0f, 0f, 60f, 80f);

                                                            public EmitterParams<SceneNode> normalLayer7Params = new EmitterParams<>(-15f, 15f, 520f, 580f);
                                                                    public EmitterParams<SceneNode> normalLayer8Params = new EmitterParams<>(-58f, 34f, 540f, 560f);

                                                                    public EmitterParams<SceneNode> normalLayer4Params = new EmitterParams<>(-60f, 60f, 300f, 320f);
                                                                            public EmitterParams<SceneNode> normalLayer5Params = new EmitterParams<>(-60f, 60f, 260f, 280f);
                                                                                    public EmitterParams<SceneNode> normalLayer6Params = new EmitterParams<>(-60f, 60f, 200f, 220f);

                                                                                    /**
                                                                                     * Slow motion sets, bound when optionSnowSpeed is
                                                                                     * slow. For layers 4, 5 and 6 these hold the same
                                                                                     * four values as the normal sets, so switching
                                                                                     * between slow and normal changes only layers 1, 2,
                                                                                     * 3, 7 and 8. Each set is a separate object created
                                                                                     * here, so changing one of them never changes its
                                                                                     * twin in another speed.
                                                                                     */
                                                                                    public EmitterParams<SceneNode> slowLayer1Params = new EmitterParams<>(-48f, 24f, 180f, 200f);
                                                                                            public EmitterParams<SceneNode> slowLayer2Params = new EmitterParams<>(-12f, 12f, 60f, 80f);
                                                                                                    public EmitterParams<SceneNode> slowLayer3Params = new EmitterParams<>(0f, 0f, 10f, 30f);

                                                                                                    public EmitterParams<SceneNode> slowLayer7Params = new EmitterParams<>(-15f, 15f, 360f, 420f);
                                                                                                            public EmitterParams<SceneNode> slowLayer8Params = new EmitterParams<>(-58f, 34f, 480f, 500f);

                                                                                                            public EmitterParams<SceneNode> slowLayer4Params = new EmitterParams<>(-60f, 60f, 300f, 320f);
                                                                                                                    public EmitterParams<SceneNode> slowLayer5Params = new EmitterParams<>(-60f, 60f, 260f, 280f);
                                                                                                                            public EmitterParams<SceneNode> slowLayer6Params = new EmitterParams<>(-60f, 60f, 200f, 220f);

                                                                                                                            // Defining spawn areas
                                                                                                                            public SpawnBounds spawnAreaNear = new SpawnBounds(500f, -50f, 1000f, -100f);
                                                                                                                            /**
                                                                                                                             * Each of spawnAreaFar's four values is twice the
                                                                                                                             * matching value in spawnAreaNear: 1000, -100, 1500,
                                                                                                                             * -200 against 500, -50, 1000, -100. The low and
                                                                                                                             * high densities put every emitter on spawnAreaNear.
                                                                                                                             * The normal density and onCreateScene put layers 1,
                                                                                                                             * 5 and 8 on spawnAreaFar and the rest on
                                                                                                                             * spawnAreaNear, with one bounds object shared by
                                                                                                                             * all emitters that use it.
                                                                                                                             */
                                                                                                                            public SpawnBounds spawnAreaFar = new SpawnBounds(1000f, -100f, 1500f, -200f);

                                                                                                                            /**
                                                                                                                             * Built in onCreateScene and passed to the engine
                                                                                                                             * through sceneCallback. onPopulateScene attaches
                                                                                                                             * snowLayer to this field, not to the scene argument
                                                                                                                             * it receives.
                                                                                                                             */
                                                                                                                            public Scene scene;
                                                                                                                            /**
                                                                                                                             * Scene node that owns all eight emitters. It is
                                                                                                                             * null until onPopulateScene runs. applySnowDensity
                                                                                                                             * swaps emitters in and out of it by reference, so
                                                                                                                             * it has to exist before a density rebuild is
                                                                                                                             * applied.
                                                                                                                             */
                                                                                                                            public SceneNode snowLayer;

                                                                                                                            /**
                                                                                                                             * Holds the configuration from the latest
                                                                                                                             * createEngineOptions call. When
                                                                                                                             * onConfigurationChanged calls that method again,
                                                                                                                             * this field and viewport are replaced with objects
                                                                                                                             * built for the current display shape.
                                                                                                                             */
                                                                                                                            public ScreenConfig wallpaperOptions;
                                                                                                                            public Viewport viewport;

                                                                                                                            /**
                                                                                                                             * backgroundName is both the key into
                                                                                                                             * backgroundTextures (bg1, bg2 and so on) and part
                                                                                                                             * of the asset path gfx/<name>.jpg used by
                                                                                                                             * onResumeGame. appliedDensity records the density
                                                                                                                             * whose emitters are currently built. It starts
                                                                                                                             * null, so the first applySnowDensity call always
                                                                                                                             * rebuilds. orientationName is rewritten on each
                                                                                                                             * acceleration event.
                                                                                                                             */
                                                                                                                            public String backgroundName, orientationName, snowSpeed, snowDensity, appliedDensity;
                                                                                                                            /**
                                                                                                                             * Boxed Booleans that stay null until onResumeGame
                                                                                                                             * reads them. onResumeGame unboxes parallaxEnabled
                                                                                                                             * in an if, and applySnowDensity passes
                                                                                                                             * particlesEnabled to setVisible.
                                                                                                                             */
                                                                                                                            public Boolean parallaxEnabled, particlesEnabled;

                                                                                                                            /**
                                                                                                                             * Each field must refer to the emitter that is
                                                                                                                             * currently attached to snowLayer. applySnowDensity
                                                                                                                             * removes the old emitter through this field before
                                                                                                                             * it assigns and attaches the new one.
                                                                                                                             */
                                                                                                                            public ParticleEmitter layer1Emitter, layer2Emitter, layer3Emitter, layer4Emitter, layer5Emitter, layer6Emitter, layer7Emitter, layer8Emitter;

                                                                                                                            /**
                                                                                                                             * The motion set currently bound to each emitter.
                                                                                                                             * applySnowSpeed unbinds the object held here before
                                                                                                                             * it overwrites the field, so each field has to keep
                                                                                                                             * tracking what was last bound.
                                                                                                                             */
                                                                                                                            public EmitterParams<SceneNode> layer1Params, layer2Params, layer3Params, layer4Params, layer5Params, layer6Params, layer7Params, layer8Params;

                                                                                                                            /**
                                                                                                                             * Refreshed by onResumeGame and by
                                                                                                                             * onConfigurationChanged when the snow node exists;
                                                                                                                             * onCreateScene uses its own local metrics instead.
                                                                                                                             */
                                                                                                                            public DisplayMetrics displayMetrics;

                                                                                                                            /**
                                                                                                                             * Tilt from the latest sensor event, rounded to two
                                                                                                                             * decimals. Outside rotation 0 the sensor's y goes
                                                                                                                             * into tiltX and x into tiltY.
                                                                                                                             */
                                                                                                                            public float tiltX, tiltY;
                                                                                                                            /**
                                                                                                                             * Tilt from the last event that passed the
                                                                                                                             * threshold, starting at 0. It is added to the
                                                                                                                             * current tilt when the background offset is
                                                                                                                             * computed, so each offset depends on two readings.
                                                                                                                             */
                                                                                                                            public float lastTiltX = 0, lastTiltY = 0;

                                                                                                                            /**
                                                                                                                             * One 1100 by 1100 atlas for all background
                                                                                                                             * pictures. onCreateResources fills and loads it,
                                                                                                                             * and onResumeGame clears it and writes the chosen
                                                                                                                             * picture back at position 0,0.
                                                                                                                             */
                                                                                                                            public TextureAtlas textureAtlas;
                                                                                                                            /**
                                                                                                                             * Loaded from gfx/e1.png through gfx/e8.png in
                                                                                                                             * onCreateResources. Each is wrapped in the matching
                                                                                                                             * particleSpriteN before load is called on it.
                                                                                                                             */
                                                                                                                            public Texture particleTexture1, particleTexture2, particleTexture3, particleTexture4, particleTexture5, particleTexture6, particleTexture7, particleTexture8;

                                                                                                                            /**
                                                                                                                             * The picture drawn behind the snow, created in
                                                                                                                             * onCreateScene from the map entry named by
                                                                                                                             * backgroundName. onConfigurationChanged scales it
                                                                                                                             * with the same factors as snowLayer.
                                                                                                                             */
                                                                                                                            public BackgroundLayer backgroundSprite;
                                                                                                                            /**
                                                                                                                             * Maps bg1 up to bg<MyApplication.backgroundCount>
                                                                                                                             * to the sprite loaded from the matching gfx asset.
                                                                                                                             * It is filled once in onCreateResources and read in
                                                                                                                             * onCreateScene.
                                                                                                                             */
                                                                                                                            public HashMap<String, Sprite> backgroundTextures;

                                                                                                                            /**
                                                                                                                             * Emitter sprites, used in a crossed order: layers
                                                                                                                             * 1, 2 and 3 draw sprites 6, 7 and 8, layers 4, 5
                                                                                                                             * and 6 draw sprites 3, 4 and 5, and layers 7 and 8
                                                                                                                             * draw sprites 1 and 2. The same pairing is used in
                                                                                                                             * onCreateScene and in every density branch.
                                                                                                                             */
                                                                                                                            public Sprite particleSprite1, particleSprite2, particleSprite3, particleSprite4, particleSprite5, particleSprite6, particleSprite7, particleSprite8;

                                                                                                                            /**
                                                                                                                             * Set as the scene background. It holds one layer
                                                                                                                             * that wraps backgroundSprite and receives the tilt
                                                                                                                             * offset in onAccelerationChanged.
                                                                                                                             */
                                                                                                                            public Color parallaxGroup;

                                                                                                                            /**
                                                                                                                             * Picks the fixed drawing size from the display
                                                                                                                             * shape and returns it as the engine configuration.
                                                                                                                             * It also stores the choice in viewportWidth,
                                                                                                                             * viewportHeight, orientationMode, viewport and
                                                                                                                             * wallpaperOptions, which matters because
                                                                                                                             * onConfigurationChanged calls it again and uses
                                                                                                                             * only those fields. Example: a 1080 by 2340 display
                                                                                                                             * is not wider than tall, so it gets 560 by 1000
                                                                                                                             * with the viewport offset at 220, 0.
                                                                                                                             */
                                                                                                                            @Override
                                                                                                                            public ScreenConfig createEngineOptions() {

                                                                                                                                // The metrics are read fresh on every call, so a
                                                                                                                                // repeat call after a rotation sees the new width
                                                                                                                                // and height.
                                                                                                                                displayMetrics = new DisplayMetrics();
                                                                                                                                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                                                                                                                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                                                                                                                                screenWidth = displayMetrics.widthPixels;
                                                                                                                                screenHeight = displayMetrics.heightPixels;

                                                                                                                                // choose set of parameters depending on device rotation
                                                                                                                                if (screenWidth > screenHeight) {

                                                                                                                                    // Used only when the display is strictly wider than
                                                                                                                                    // tall. The size is the portrait size with width and
                                                                                                                                    // height swapped, and the viewport offset of 220
                                                                                                                                    // moves from x to y.
                                                                                                                                    viewportWidth = 1000;
                                                                                                                                    viewportHeight = 560;
                                                                                                                                    orientationMode = 1;

                                                                                                                                    // set custom viewport coordinates
                                                                                                                                    viewport = new Viewport(0f, 220f, viewportWidth, viewportHeight);

                                                                                                                                    // create configuration object
                                                                                                                                    wallpaperOptions = new ScreenConfig(true,
                                                                                                                                            ScreenOrientation.LANDSCAPE_SENSOR,
                                                                                                                                            new Resolution(viewportWidth, viewportHeight),
                                                                                                                                            viewport);

                                                                                                                                } else {

                                                                                                                                    // Taken when height is greater than or equal to
                                                                                                                                    // width, so a square display gets the portrait size
                                                                                                                                    // and orientationMode 0.
                                                                                                                                    viewportWidth = 560;
                                                                                                                                    viewportHeight = 1000;
                                                                                                                                    orientationMode = 0;

                                                                                                                                    viewport = new Viewport(220f, 0f, viewportWidth, viewportHeight);

                                                                                                                                    wallpaperOptions = new ScreenConfig(true,
                                                                                                                                            ScreenOrientation.PORTRAIT_SENSOR,
                                                                                                                                            new Resolution(viewportWidth, viewportHeight),
                                                                                                                                            viewport);

                                                                                                                                }
                                                                                                                                // The same object is kept in wallpaperOptions.
                                                                                                                                // Callers that drop the return value, such as
                                                                                                                                // onConfigurationChanged, still get the update
                                                                                                                                // through the fields.
                                                                                                                                return wallpaperOptions;
                                                                                                                            }

                                                                                                                            /**
                                                                                                                             * The superclass pause runs first, then the sensor
                                                                                                                             * is released. The boolean from disableTilt is not
                                                                                                                             * used.
                                                                                                                             */
                                                                                                                            @Override
                                                                                                                            public void onPauseGame() {
                                                                                                                                super.onPauseGame();
                                                                                                                                // The sensor is turned off whenever the wallpaper
                                                                                                                                // is hidden.
                                                                                                                                disableTilt();
                                                                                                                            }

                                                                                                                            /**
                                                                                                                             * Rereads and applies every stored setting each time
                                                                                                                             * the wallpaper resumes. Because
                                                                                                                             * onSharedPreferenceChanged is empty, this is the
                                                                                                                             * point where changes made while paused take effect.
                                                                                                                             * It uses the emitters, snowLayer and textureAtlas
                                                                                                                             * built by the earlier lifecycle callbacks.
                                                                                                                             */
                                                                                                                            @Override
                                                                                                                            public void onResumeGame() {
                                                                                                                                super.onResumeGame();

                                                                                                                                // Each string read supplies a string resource as its
                                                                                                                                // default and each boolean read defaults to true, so
                                                                                                                                // a missing key yields a default value rather than
                                                                                                                                // null for these fields.
                                                                                                                                preferences = getSharedPreferences(Activity_MainWallpaper.prefsName, Context.MODE_PRIVATE);
                                                                                                                                preferences.registerOnSharedPreferenceChangeListener(this);
                                                                                                                                onSharedPreferenceChanged(preferences, null);
                                                                                                                                // This name is also used at the end of this method
                                                                                                                                // to build the asset path gfx/<name>.jpg for the
                                                                                                                                // atlas.
                                                                                                                                backgroundName = preferences.getString("optionBackground", getString(R.string.firstPicture));
                                                                                                                                snowSpeed = preferences.getString("optionSnowSpeed", getString(R.string.firstSnowSpeed));
                                                                                                                                snowDensity = preferences.getString("optionSnowDensity", getString(R.string.firstSnowDensity));
                                                                                                                                parallaxEnabled = preferences.getBoolean("optionParallax", true);
                                                                                                                                particlesEnabled = preferences.getBoolean("optionEnableParticles", true);

                                                                                                                                // Reread so that screenWidth and screenHeight match
                                                                                                                                // the display as it is at resume time.
                                                                                                                                displayMetrics = new DisplayMetrics();
                                                                                                                                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                                                                                                                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                                                                                                                                screenWidth = displayMetrics.widthPixels;
                                                                                                                                screenHeight = displayMetrics.heightPixels;

                                                                                                                                // With parallax off, disableTilt turns the engine's
                                                                                                                                // acceleration sensor off.
                                                                                                                                if (parallaxEnabled) enableAccelerationSensor(this);
                                                                                                                                    else disableTilt();

                                                                                                                                    // Density has to come before speed. applySnowDensity
                                                                                                                                    // may replace all eight emitter objects, and
                                                                                                                                    // applySnowSpeed then binds the chosen motion sets
                                                                                                                                    // to whatever objects the fields hold at that
                                                                                                                                    // moment. In the other order the sets would be bound
                                                                                                                                    // to emitters that are about to be removed, and the
                                                                                                                                    // new emitters would get no bindParams call.
                                                                                                                                    applySnowDensity();
                                                                                                                                    applySnowSpeed();

                                                                                                                                    // clear() is called on the atlas that
                                                                                                                                    // onCreateResources filled with every background,
                                                                                                                                    // and then only the chosen picture is written back
                                                                                                                                    // at 0,0. The sprite returned by createFromAsset is
                                                                                                                                    // not stored, and backgroundSprite keeps the map
                                                                                                                                    // entry it was built with.
                                                                                                                                    textureAtlas.clear();
                                                                                                                                    SpriteLoader.createFromAsset(textureAtlas, this, "gfx/" + backgroundName + ".jpg", 0, 0);
                                                                                                                                }

                                                                                                                                /**
                                                                                                                                 * Turns the engine's acceleration sensor off and
                                                                                                                                 * returns whether it was on.
                                                                                                                                 */
                                                                                                                                public boolean disableTilt() {
                                                                                                                                    // Both onPauseGame and the parallax-off path of
                                                                                                                                    // onResumeGame come through here, and neither uses
                                                                                                                                    // the boolean. Turning the sensor on goes through
                                                                                                                                    // the inherited enableAccelerationSensor instead.
                                                                                                                                    return engine.disableAccelerationSensor(this);
                                                                                                                                }

                                                                                                                                /**
                                                                                                                                 * Empty, so a change is not applied when it is
                                                                                                                                 * written. Settings take effect only when
                                                                                                                                 * onResumeGame rereads the keys.
                                                                                                                                 */
                                                                                                                                @Override
                                                                                                                                public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {}

                                                                                                                                /**
                                                                                                                                 * Each of the four paths first checks snowLayer and
                                                                                                                                 * backgroundSprite. If either is still null it calls
                                                                                                                                 * onCreate instead of transforming them. Otherwise
                                                                                                                                 * it sets scale and position and then rereads the
                                                                                                                                 * display size. An orientation other than portrait
                                                                                                                                 * or landscape, or an orientationMode other than 0
                                                                                                                                 * or 1, leaves everything unchanged.
                                                                                                                                 */
                                                                                                                                @Override
                                                                                                                                public void onConfigurationChanged(Configuration newConfig) {
                                                                                                                                    super.onConfigurationChanged(newConfig);

                                                                                                                                    // orientationMode records the orientation the scene
                                                                                                                                    // was built in, as set by createEngineOptions. A
                                                                                                                                    // return to that orientation resets scale and
                                                                                                                                    // position to 1 and 0. The other orientation is
                                                                                                                                    // handled by a fixed stretch.
                                                                                                                                    if (orientationMode == 0) {
                                                                                                                                        // The scene was built in portrait and the display is
                                                                                                                                        // portrait again. createEngineOptions is rerun so
                                                                                                                                        // the viewport fields follow the current metrics; if
                                                                                                                                        // those metrics read wider than tall,
                                                                                                                                        // orientationMode becomes 1. Then both objects go
                                                                                                                                        // back to scale 1 and snowLayer goes back to the
                                                                                                                                        // origin.
                                                                                                                                        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                                                                                                                                            createEngineOptions();

                                                                                                                                            if (snowLayer == null || backgroundSprite == null) {
                                                                                                                                                // Used when the scene objects have not been built
                                                                                                                                                // yet, because setScale on a null reference would
                                                                                                                                                // throw a NullPointerException.
                                                                                                                                                onCreate();
                                                                                                                                            } else {

                                                                                                                                                snowLayer.setScale(1f);
                                                                                                                                                // Resets the translation that the stretched
                                                                                                                                                // landscape path applied; setScale(1f) above undoes
                                                                                                                                                // both per-axis factors in one call.
                                                                                                                                                snowLayer.setPosition(0f, 0f);
                                                                                                                                                backgroundSprite.setScale(1f);

                                                                                                                                                // updating screen width and height
                                                                                                                                                displayMetrics = new DisplayMetrics();
                                                                                                                                                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                                                                                                                                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                                                                                                                                                screenWidth = displayMetrics.widthPixels;
                                                                                                                                                screenHeight = displayMetrics.heightPixels;
                                                                                                                                            }
                                                                                                                                        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {

                                                                                                                                            // createEngineOptions is not called on the stretched
                                                                                                                                            // paths. orientationMode, viewport and
                                                                                                                                            // wallpaperOptions therefore keep the values of the
                                                                                                                                            // orientation the scene was built in, so a later
                                                                                                                                            // return to that orientation still takes the reset
                                                                                                                                            // path.
                                                                                                                                            if (snowLayer == null || backgroundSprite == null) {
                                                                                                                                                onCreate();
                                                                                                                                            } else {

                                                                                                                                                // A portrait-built scene shown in landscape is
                                                                                                                                                // stretched by 1.79 on x and by 0.56 on y. These
                                                                                                                                                // match the viewport ratios: 560/1000 = 0.56 and
                                                                                                                                                // 1000/560 ≈ 1.79, so each axis takes the other's
                                                                                                                                                // proportion. The background gets the same factors,
                                                                                                                                                // but only snowLayer is moved, to 220, -340.
                                                                                                                                                snowLayer.setScaleX(1.79f);
                                                                                                                                                snowLayer.setScaleY(0.56f);
                                                                                                                                                snowLayer.setPosition(220f, -340f);
                                                                                                                                                backgroundSprite.setScaleX(1.79f);
                                                                                                                                                backgroundSprite.setScaleY(0.56f);

                                                                                                                                                // updating screen width and height
                                                                                                                                                displayMetrics = new DisplayMetrics();
                                                                                                                                                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                                                                                                                                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                                                                                                                                                screenWidth = displayMetrics.widthPixels;
                                                                                                                                                screenHeight = displayMetrics.heightPixels;
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    } else if (orientationMode == 1) {
                                                                                                                                        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {

                                                                                                                                            if (snowLayer == null || backgroundSprite == null) {
                                                                                                                                                onCreate();
                                                                                                                                            } else {

                                                                                                                                                // A landscape-built scene shown in portrait gets the
                                                                                                                                                // reverse stretch, 0.56 on x and 1.79 on y, and
                                                                                                                                                // snowLayer is moved to -400, 220. The background is
                                                                                                                                                // scaled the same way but is not moved.
                                                                                                                                                snowLayer.setScaleX(0.56f);
                                                                                                                                                snowLayer.setScaleY(1.79f);
                                                                                                                                                snowLayer.setPosition(-400f, 220f);
                                                                                                                                                backgroundSprite.setScaleX(0.56f);
                                                                                                                                                backgroundSprite.setScaleY(1.79f);

                                                                                                                                                // updating screen width and height
                                                                                                                                                displayMetrics = new DisplayMetrics();
                                                                                                                                                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                                                                                                                                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                                                                                                                                                screenWidth = displayMetrics.widthPixels;
                                                                                                                                                screenHeight = displayMetrics.heightPixels;
                                                                                                                                            }
                                                                                                                                        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                                                                                                                                            // This reuses createEngineOptions so the fields match
                                                                                                                                            // the landscape metrics before the layers are reset
                                                                                                                                            // to identity.
                                                                                                                                            createEngineOptions();

                                                                                                                                            // Same reset as the portrait-to-portrait path, now
                                                                                                                                            // for a scene built in landscape and shown in
                                                                                                                                            // landscape again.
                                                                                                                                            if (snowLayer == null || backgroundSprite == null) {
                                                                                                                                                onCreate();
                                                                                                                                            } else {

                                                                                                                                                snowLayer.setScale(1f);
                                                                                                                                                snowLayer.setPosition(0f, 0f);
                                                                                                                                                backgroundSprite.setScale(1f);

                                                                                                                                                // updating screen width and height
                                                                                                                                                displayMetrics = new DisplayMetrics();
                                                                                                                                                WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                                                                                                                                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                                                                                                                                                screenWidth = displayMetrics.widthPixels;
                                                                                                                                                screenHeight = displayMetrics.heightPixels;
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }

                                                                                                                                @Override
                                                                                                                                public void onDestroy() {
                                                                                                                                    // stopSelf is called on this service and System.gc
                                                                                                                                    // only asks for a collection; the superclass
                                                                                                                                    // teardown runs last.
                                                                                                                                    this.stopSelf();
                                    System.gc();
                    super.onDestroy();
                }

                /**
                 * Touches are delivered through TouchEventListener but are ignored, so taps do not
                 * change the scene.
                 */
                @Override
                public void onTouchEvent(MotionEvent event) {}

                /**
                 * Swaps the motion set bound to each of the eight emitters for the slow, normal or
                 * fast group, matching snowSpeed while ignoring case. For each layer the set held
                 * in layerNParams is unbound before the field changes, then the new set is stored
                 * and bound. A value other than slow, normal or fast matches no branch and leaves
                 * every emitter unchanged. snowSpeed must be non-null, because equalsIgnoreCase is
                 * called on it.
                 */
                public void applySnowSpeed() {

                    // selecting snow speed
                    if (snowSpeed.equalsIgnoreCase("slow")) {

                        // The same three steps repeat for layers 1 to 8 in every branch; the only
                        // difference between branches is which group the sets come from.
                        layer1Emitter.unbindParams(layer1Params);
                        layer1Params = slowLayer1Params;
                        layer1Emitter.bindParams(layer1Params);

                        layer2Emitter.unbindParams(layer2Params);
                        layer2Params = slowLayer2Params;
                        layer2Emitter.bindParams(layer2Params);

                        layer3Emitter.unbindParams(layer3Params);
                        layer3Params = slowLayer3Params;
                        layer3Emitter.bindParams(layer3Params);

                        layer4Emitter.unbindParams(layer4Params);
                        layer4Params = slowLayer4Params;
                        layer4Emitter.bindParams(layer4Params);

                        layer5Emitter.unbindParams(layer5Params);
                        layer5Params = slowLayer5Params;
                        layer5Emitter.bindParams(layer5Params);

                        layer6Emitter.unbindParams(layer6Params);
                        layer6Params = slowLayer6Params;
                        layer6Emitter.bindParams(layer6Params);

                        layer7Emitter.unbindParams(layer7Params);
                        layer7Params = slowLayer7Params;
                        layer7Emitter.bindParams(layer7Params);

                        layer8Emitter.unbindParams(layer8Params);
                        layer8Params = slowLayer8Params;
                        layer8Emitter.bindParams(layer8Params);

                    } else if (snowSpeed.equalsIgnoreCase("normal")) {

                        // In this branch layers 4 to 6 receive sets with the same values as the
                        // slow branch, so for those layers only the fast branch changes motion.
                        layer1Emitter.unbindParams(layer1Params);
                        layer1Params = normalLayer1Params;
                        layer1Emitter.bindParams(layer1Params);

                        layer2Emitter.unbindParams(layer2Params);
                        layer2Params = normalLayer2Params;
                        layer2Emitter.bindParams(layer2Params);

                        layer3Emitter.unbindParams(layer3Params);
                        layer3Params = normalLayer3Params;
                        layer3Emitter.bindParams(layer3Params);

                        layer4Emitter.unbindParams(layer4Params);
                        layer4Params = normalLayer4Params;
                        layer4Emitter.bindParams(layer4Params);

                        layer5Emitter.unbindParams(layer5Params);
                        layer5Params = normalLayer5Params;
                        layer5Emitter.bindParams(layer5Params);

                        layer6Emitter.unbindParams(layer6Params);
                        layer6Params = normalLayer6Params;
                        layer6Emitter.bindParams(layer6Params);

                        layer7Emitter.unbindParams(layer7Params);
                        layer7Params = normalLayer7Params;
                        layer7Emitter.bindParams(layer7Params);

                        layer8Emitter.unbindParams(layer8Params);
                        layer8Params = normalLayer8Params;
                        layer8Emitter.bindParams(layer8Params);

                    } else if (snowSpeed.equalsIgnoreCase("fast")) {

                        // Worked case for layer 1 when fast is stored: the set last bound is
                        // unbound, fastLayer1Params (-48, 24, 300, 320) is stored in layer1Params,
                        // and that same object is bound to layer1Emitter.
                        layer1Emitter.unbindParams(layer1Params);
                        layer1Params = fastLayer1Params;
                        layer1Emitter.bindParams(layer1Params);

                        layer2Emitter.unbindParams(layer2Params);
                        layer2Params = fastLayer2Params;
                        layer2Emitter.bindParams(layer2Params);

                        layer3Emitter.unbindParams(layer3Params);
                        layer3Params = fastLayer3Params;
                        layer3Emitter.bindParams(layer3Params);

                        layer4Emitter.unbindParams(layer4Params);
                        layer4Params = fastLayer4Params;
                        layer4Emitter.bindParams(layer4Params);

                        layer5Emitter.unbindParams(layer5Params);
                        layer5Params = fastLayer5Params;
                        layer5Emitter.bindParams(layer5Params);

                        layer6Emitter.unbindParams(layer6Params);
                        layer6Params = fastLayer6Params;
                        layer6Emitter.bindParams(layer6Params);

                        layer7Emitter.unbindParams(layer7Params);
                        layer7Params = fastLayer7Params;
                        layer7Emitter.bindParams(layer7Params);

                        layer8Emitter.unbindParams(layer8Params);
                        layer8Params = fastLayer8Params;
                        layer8Emitter.bindParams(layer8Params);
                    }
                }

                /**
                 * First matches the snow node's visibility to particlesEnabled, then rebuilds all
                 * eight emitters only when snowDensity differs from appliedDensity. Each rebuild
                 * removes the current emitter from snowLayer, sets that layer's rates and count,
                 * constructs a new emitter with a spawn area and sprite, sets blending, adds the
                 * modifiers and attaches it. A repeat call with an unchanged density does nothing
                 * beyond the visibility step.
                 */
                public void applySnowDensity() {

                    // The null check lets visibility be set even before onPopulateScene. The
                    // rebuild below calls methods on snowLayer without a check, so it needs the
                    // node to exist.
                    if (snowLayer != null) {

                        snowLayer.setVisible(particlesEnabled);
                    }

                    // checking if density value is changed
                    if (!snowDensity.equals(appliedDensity)) {

                        // Stored before any branch runs, so a value other than low, normal or high
                        // is still recorded as applied. In that case no branch matches and the old
                        // emitters stay in place.
                        appliedDensity = snowDensity;

                        // Low density puts every layer on spawnAreaNear. The counts are 100, 250
                        // and 300 for layers 1 to 3, 60 each for layers 4 to 6 and 30 each for
                        // layers 7 and 8, for a total of 890.
                        if (snowDensity.equalsIgnoreCase("low")) {

                            // Removal goes through the current field, which still refers to the
                            // attached emitter; the field is reassigned only after the old emitter
                            // has been removed.
                            snowLayer.removeEmitter(layer1Emitter);
                            layer1MinRate = 5;
                            layer1MaxRate = 10;
                            layer1Count = 100;
                            layer1Emitter = new ParticleEmitter(spawnAreaNear, layer1MinRate, layer1MaxRate, layer1Count, particleSprite6, getVertexBufferManager());
                            // GL_SRC_ALPHA with GL_ONE is additive blending: each particle's
                            // color, scaled by its alpha, is added to what is already drawn. Every
                            // emitter in this class uses it.
                            layer1Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            // Layers 1 to 3 get five modifiers and no rotation. Modifier kinds and
                            // values are the same for each layer in all three densities and in
                            // onCreateScene, except the scale of layer 8, so density mainly
                            // changes rates, counts and spawn areas.
                            layer1Emitter.addModifier(new ParticleInitialColor());
                            layer1Emitter.addModifier(new ParticleSize(12f));
                            layer1Emitter.addModifier(new ParticleScale(0.5f, 1f));
                            layer1Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer1Emitter.addModifier(new ParticleAlpha(0.5f, 1));
                            snowLayer.addEmitter(layer1Emitter);

                            snowLayer.removeEmitter(layer2Emitter);
                            layer2MinRate = 10;
                            layer2MaxRate = 20;
                            layer2Count = 250;
                            layer2Emitter = new ParticleEmitter(spawnAreaNear, layer2MinRate, layer2MaxRate, layer2Count, particleSprite7, getVertexBufferManager());
                            layer2Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer2Emitter.addModifier(new ParticleInitialColor());
                            layer2Emitter.addModifier(new ParticleSize(12f));
                            layer2Emitter.addModifier(new ParticleScale(0.5f, 0.8f));
                            layer2Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer2Emitter.addModifier(new ParticleAlpha(0.5f, 1));
                            snowLayer.addEmitter(layer2Emitter);

                            snowLayer.removeEmitter(layer3Emitter);
                            layer3MinRate = 20;
                            layer3MaxRate = 30;
                            layer3Count = 300;
                            layer3Emitter = new ParticleEmitter(spawnAreaNear, layer3MinRate, layer3MaxRate, layer3Count, particleSprite8, getVertexBufferManager());
                            layer3Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer3Emitter.addModifier(new ParticleInitialColor());
                            layer3Emitter.addModifier(new ParticleSize(12f));
                            layer3Emitter.addModifier(new ParticleScale(0.4f, 0.8f));
                            layer3Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer3Emitter.addModifier(new ParticleAlpha(0.5f, 1));
                            snowLayer.addEmitter(layer3Emitter);

                            // In low density, layers 4 to 6 share rates 2 and 4 and count 60. They
                            // differ only in sprite and in their ParticleScale arguments.
                            snowLayer.removeEmitter(layer4Emitter);
                            layer4MinRate = 2;
                            layer4MaxRate = 4;
                            layer4Count = 60;
                            layer4Emitter = new ParticleEmitter(spawnAreaNear, layer4MinRate, layer4MaxRate, layer4Count, particleSprite3, getVertexBufferManager());
                            layer4Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer4Emitter.addModifier(new ParticleInitialColor());
                            layer4Emitter.addModifier(new ParticleSize(12f));
                            layer4Emitter.addModifier(new ParticleScale(0.3f, 0.8f));
                            layer4Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer4Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                            // Layers 4 to 8 each add two ParticleRotation modifiers, the first
                            // with leading arguments 0 and 6 and the second with 6 and 12, and
                            // both with trailing arguments 0 and 360.
                            layer4Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer4Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer4Emitter);

                            snowLayer.removeEmitter(layer5Emitter);
                            layer5MinRate = 2;
                            layer5MaxRate = 4;
                            layer5Count = 60;
                            layer5Emitter = new ParticleEmitter(spawnAreaNear, layer5MinRate, layer5MaxRate, layer5Count, particleSprite4, getVertexBufferManager());
                            layer5Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer5Emitter.addModifier(new ParticleInitialColor());
                            layer5Emitter.addModifier(new ParticleSize(12f));
                            layer5Emitter.addModifier(new ParticleScale(0.2f, 0.6f));
                            layer5Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer5Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                            layer5Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer5Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer5Emitter);

                            snowLayer.removeEmitter(layer6Emitter);
                            layer6MinRate = 2;
                            layer6MaxRate = 4;
                            layer6Count = 60;
                            layer6Emitter = new ParticleEmitter(spawnAreaNear, layer6MinRate, layer6MaxRate, layer6Count, particleSprite5, getVertexBufferManager());
                            layer6Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer6Emitter.addModifier(new ParticleInitialColor());
                            layer6Emitter.addModifier(new ParticleSize(12f));
                            layer6Emitter.addModifier(new ParticleScale(0.4f, 0.7f));
                            layer6Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer6Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                            layer6Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer6Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer6Emitter);

                            // Layers 7 and 8 keep rates 1 and 3 in every density. Only their count
                            // changes: 30 for low, 40 for normal and 50 for high.
                            snowLayer.removeEmitter(layer7Emitter);
                            layer7MinRate = 1;
                            layer7MaxRate = 3;
                            layer7Count = 30;
                            layer7Emitter = new ParticleEmitter(spawnAreaNear, layer7MinRate, layer7MaxRate, layer7Count, particleSprite1, getVertexBufferManager());
                            layer7Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer7Emitter.addModifier(new ParticleInitialColor());
                            layer7Emitter.addModifier(new ParticleSize(12f));
                            layer7Emitter.addModifier(new ParticleScale(0.5f, 1f));
                            layer7Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer7Emitter.addModifier(new ParticleAlpha(0.9f, 1));
                            layer7Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer7Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer7Emitter);

                            snowLayer.removeEmitter(layer8Emitter);
                            layer8MinRate = 1;
                            layer8MaxRate = 3;
                            layer8Count = 30;
                            layer8Emitter = new ParticleEmitter(spawnAreaNear, layer8MinRate, layer8MaxRate, layer8Count, particleSprite2, getVertexBufferManager());
                            layer8Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer8Emitter.addModifier(new ParticleInitialColor());
                            layer8Emitter.addModifier(new ParticleSize(12f));
                            layer8Emitter.addModifier(new ParticleScale(0.5f, 0.8f));
                            layer8Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer8Emitter.addModifier(new ParticleAlpha(0.9f, 1));
                            layer8Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer8Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer8Emitter);

                        } else if (snowDensity.equalsIgnoreCase("normal")) {

                            // Layer 1 uses spawnAreaFar only in this density; low and high use
                            // spawnAreaNear.
                            snowLayer.removeEmitter(layer1Emitter);
                            layer1MinRate = 5;
                            layer1MaxRate = 15;
                            layer1Count = 150;
                            layer1Emitter = new ParticleEmitter(spawnAreaFar, layer1MinRate, layer1MaxRate, layer1Count, particleSprite6, getVertexBufferManager());
                            layer1Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer1Emitter.addModifier(new ParticleInitialColor());
                            layer1Emitter.addModifier(new ParticleSize(12f));
                            layer1Emitter.addModifier(new ParticleScale(0.5f, 1f));
                            layer1Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer1Emitter.addModifier(new ParticleAlpha(0.5f, 1));
                            snowLayer.addEmitter(layer1Emitter);

                            snowLayer.removeEmitter(layer2Emitter);
                            layer2MinRate = 15;
                            layer2MaxRate = 25;
                            layer2Count = 250;
                            layer2Emitter = new ParticleEmitter(spawnAreaNear, layer2MinRate, layer2MaxRate, layer2Count, particleSprite7, getVertexBufferManager());
                            layer2Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer2Emitter.addModifier(new ParticleInitialColor());
                            layer2Emitter.addModifier(new ParticleSize(12f));
                            layer2Emitter.addModifier(new ParticleScale(0.5f, 0.8f));
                            layer2Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer2Emitter.addModifier(new ParticleAlpha(0.5f, 1));
                            snowLayer.addEmitter(layer2Emitter);

                            snowLayer.removeEmitter(layer3Emitter);
                            layer3MinRate = 25;
                            layer3MaxRate = 35;
                            layer3Count = 350;
                            layer3Emitter = new ParticleEmitter(spawnAreaNear, layer3MinRate, layer3MaxRate, layer3Count, particleSprite8, getVertexBufferManager());
                            layer3Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer3Emitter.addModifier(new ParticleInitialColor());
                            layer3Emitter.addModifier(new ParticleSize(12f));
                            layer3Emitter.addModifier(new ParticleScale(0.4f, 0.8f));
                            layer3Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer3Emitter.addModifier(new ParticleAlpha(0.5f, 1));
                            snowLayer.addEmitter(layer3Emitter);

                            snowLayer.removeEmitter(layer4Emitter);
                            layer4MinRate = 4;
                            layer4MaxRate = 8;
                            layer4Count = 80;
                            layer4Emitter = new ParticleEmitter(spawnAreaNear, layer4MinRate, layer4MaxRate, layer4Count, particleSprite3, getVertexBufferManager());
                            layer4Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer4Emitter.addModifier(new ParticleInitialColor());
                            layer4Emitter.addModifier(new ParticleSize(12f));
                            layer4Emitter.addModifier(new ParticleScale(0.3f, 0.8f));
                            layer4Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer4Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                            layer4Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer4Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer4Emitter);

                            // Layer 5 uses spawnAreaFar only in the normal density, and its rates
                            // 10 and 16 with count 160 are higher than in either other density.
                            snowLayer.removeEmitter(layer5Emitter);
                            layer5MinRate = 10;
                            layer5MaxRate = 16;
                            layer5Count = 160;
                            layer5Emitter = new ParticleEmitter(spawnAreaFar, layer5MinRate, layer5MaxRate, layer5Count, particleSprite4, getVertexBufferManager());
                            layer5Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer5Emitter.addModifier(new ParticleInitialColor());
                            layer5Emitter.addModifier(new ParticleSize(12f));
                            layer5Emitter.addModifier(new ParticleScale(0.2f, 0.6f));
                            layer5Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer5Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                            layer5Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer5Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer5Emitter);

                            snowLayer.removeEmitter(layer6Emitter);
                            layer6MinRate = 14;
                            layer6MaxRate = 20;
                            layer6Count = 200;
                            layer6Emitter = new ParticleEmitter(spawnAreaNear, layer6MinRate, layer6MaxRate, layer6Count, particleSprite5, getVertexBufferManager());
                            layer6Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer6Emitter.addModifier(new ParticleInitialColor());
                            layer6Emitter.addModifier(new ParticleSize(12f));
                            layer6Emitter.addModifier(new ParticleScale(0.4f, 0.7f));
                            layer6Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer6Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                            layer6Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer6Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer6Emitter);

                            snowLayer.removeEmitter(layer7Emitter);
                            layer7MinRate = 1;
                            layer7MaxRate = 3;
                            layer7Count = 40;
                            layer7Emitter = new ParticleEmitter(spawnAreaNear, layer7MinRate, layer7MaxRate, layer7Count, particleSprite1, getVertexBufferManager());
                            layer7Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer7Emitter.addModifier(new ParticleInitialColor());
                            layer7Emitter.addModifier(new ParticleSize(12f));
                            layer7Emitter.addModifier(new ParticleScale(0.5f, 1f));
                            layer7Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer7Emitter.addModifier(new ParticleAlpha(0.9f, 1));
                            layer7Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer7Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer7Emitter);

                            // In this density layer 8 uses spawnAreaFar and ParticleScale(0.5f,
                            // 1f). Low and high use spawnAreaNear and ParticleScale(0.5f, 0.8f).
                            snowLayer.removeEmitter(layer8Emitter);
                            layer8MinRate = 1;
                            layer8MaxRate = 3;
                            layer8Count = 40;
                            layer8Emitter = new ParticleEmitter(spawnAreaFar, layer8MinRate, layer8MaxRate, layer8Count, particleSprite2, getVertexBufferManager());
                            layer8Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer8Emitter.addModifier(new ParticleInitialColor());
                            layer8Emitter.addModifier(new ParticleSize(12f));
                            layer8Emitter.addModifier(new ParticleScale(0.5f, 1f));
                            layer8Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer8Emitter.addModifier(new ParticleAlpha(0.9f, 1));
                            layer8Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer8Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer8Emitter);

                        } else if (snowDensity.equalsIgnoreCase("high")) {

                            snowLayer.removeEmitter(layer1Emitter);
                            layer1MinRate = 10;
                            layer1MaxRate = 20;
                            layer1Count = 250;
                            layer1Emitter = new ParticleEmitter(spawnAreaNear, layer1MinRate, layer1MaxRate, layer1Count, particleSprite6, getVertexBufferManager());
                            layer1Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer1Emitter.addModifier(new ParticleInitialColor());
                            layer1Emitter.addModifier(new ParticleSize(12f));
                            layer1Emitter.addModifier(new ParticleScale(0.5f, 1f));
                            layer1Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer1Emitter.addModifier(new ParticleAlpha(0.5f, 1));
                            snowLayer.addEmitter(layer1Emitter);

                            snowLayer.removeEmitter(layer2Emitter);
                            layer2MinRate = 20;
                            layer2MaxRate = 30;
                            layer2Count = 300;
                            layer2Emitter = new ParticleEmitter(spawnAreaNear, layer2MinRate, layer2MaxRate, layer2Count, particleSprite7, getVertexBufferManager());
                            layer2Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer2Emitter.addModifier(new ParticleInitialColor());
                            layer2Emitter.addModifier(new ParticleSize(12f));
                            layer2Emitter.addModifier(new ParticleScale(0.5f, 0.8f));
                            layer2Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer2Emitter.addModifier(new ParticleAlpha(0.5f, 1));
                            snowLayer.addEmitter(layer2Emitter);

                            snowLayer.removeEmitter(layer3Emitter);
                            layer3MinRate = 30;
                            layer3MaxRate = 40;
                            layer3Count = 400;
                            layer3Emitter = new ParticleEmitter(spawnAreaNear, layer3MinRate, layer3MaxRate, layer3Count, particleSprite8, getVertexBufferManager());
                            layer3Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer3Emitter.addModifier(new ParticleInitialColor());
                            layer3Emitter.addModifier(new ParticleSize(12f));
                            layer3Emitter.addModifier(new ParticleScale(0.4f, 0.8f));
                            layer3Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer3Emitter.addModifier(new ParticleAlpha(0.5f, 1));
                            snowLayer.addEmitter(layer3Emitter);

                            snowLayer.removeEmitter(layer4Emitter);
                            layer4MinRate = 6;
                            layer4MaxRate = 12;
                            layer4Count = 100;
                            layer4Emitter = new ParticleEmitter(spawnAreaNear, layer4MinRate, layer4MaxRate, layer4Count, particleSprite3, getVertexBufferManager());
                            layer4Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer4Emitter.addModifier(new ParticleInitialColor());
                            layer4Emitter.addModifier(new ParticleSize(12f));
                            layer4Emitter.addModifier(new ParticleScale(0.3f, 0.8f));
                            layer4Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer4Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                            layer4Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer4Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer4Emitter);

                            // Layers 5 and 6 drop to rates 6 and 12 with count 100 here, below
                            // their normal values of 10, 16 and 160 and of 14, 20 and 200. High
                            // density therefore gives these two layers fewer particles than
                            // normal.
                            snowLayer.removeEmitter(layer5Emitter);
                            layer5MinRate = 6;
                            layer5MaxRate = 12;
                            layer5Count = 100;
                            layer5Emitter = new ParticleEmitter(spawnAreaNear, layer5MinRate, layer5MaxRate, layer5Count, particleSprite4, getVertexBufferManager());
                            layer5Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer5Emitter.addModifier(new ParticleInitialColor());
                            layer5Emitter.addModifier(new ParticleSize(12f));
                            layer5Emitter.addModifier(new ParticleScale(0.2f, 0.6f));
                            layer5Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer5Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                            layer5Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer5Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer5Emitter);

                            snowLayer.removeEmitter(layer6Emitter);
                            layer6MinRate = 6;
                            layer6MaxRate = 12;
                            layer6Count = 100;
                            layer6Emitter = new ParticleEmitter(spawnAreaNear, layer6MinRate, layer6MaxRate, layer6Count, particleSprite5, getVertexBufferManager());
                            layer6Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer6Emitter.addModifier(new ParticleInitialColor());
                            layer6Emitter.addModifier(new ParticleSize(12f));
                            layer6Emitter.addModifier(new ParticleScale(0.4f, 0.7f));
                            layer6Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer6Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                            layer6Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer6Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer6Emitter);

                            snowLayer.removeEmitter(layer7Emitter);
                            layer7MinRate = 1;
                            layer7MaxRate = 3;
                            layer7Count = 50;
                            layer7Emitter = new ParticleEmitter(spawnAreaNear, layer7MinRate, layer7MaxRate, layer7Count, particleSprite1, getVertexBufferManager());
                            layer7Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer7Emitter.addModifier(new ParticleInitialColor());
                            layer7Emitter.addModifier(new ParticleSize(12f));
                            layer7Emitter.addModifier(new ParticleScale(0.5f, 1f));
                            layer7Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer7Emitter.addModifier(new ParticleAlpha(0.9f, 1));
                            layer7Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer7Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer7Emitter);

                            snowLayer.removeEmitter(layer8Emitter);
                            layer8MinRate = 1;
                            layer8MaxRate = 3;
                            layer8Count = 50;
                            layer8Emitter = new ParticleEmitter(spawnAreaNear, layer8MinRate, layer8MaxRate, layer8Count, particleSprite2, getVertexBufferManager());
                            layer8Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                            layer8Emitter.addModifier(new ParticleInitialColor());
                            layer8Emitter.addModifier(new ParticleSize(12f));
                            layer8Emitter.addModifier(new ParticleScale(0.5f, 0.8f));
                            layer8Emitter.addModifier(new ParticleVelocity(0f, 50f));
                            layer8Emitter.addModifier(new ParticleAlpha(0.9f, 1));
                            layer8Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                            layer8Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));
                            snowLayer.addEmitter(layer8Emitter);
                        }
                    }
                }

                /**
                 * Loads the particle textures and background pictures, creates a sprite for each
                 * particle texture, turns on the acceleration sensor and then reports completion.
                 * onCreateScene reads the particle sprites and backgroundTextures, so the work
                 * here must already be done when the scene is built.
                 */
                @Override
                public void onCreateResources(LifecycleCallbacks.ResourcesCallback resourcesCallback) {

        // If any loader throws IOException, the trace is printed and the rest of the block is
        // skipped, so every texture after the failing one stays null when the code below runs.
        try {
            particleTexture1 = new TextureLoader(getRenderContext(), getAssets(), "gfx/e1.png", TextureOptions.DEFAULT);
            particleTexture2 = new TextureLoader(getRenderContext(), getAssets(), "gfx/e2.png", TextureOptions.DEFAULT);
            particleTexture3 = new TextureLoader(getRenderContext(), getAssets(), "gfx/e3.png", TextureOptions.DEFAULT);
            particleTexture4 = new TextureLoader(getRenderContext(), getAssets(), "gfx/e4.png", TextureOptions.DEFAULT);
            particleTexture5 = new TextureLoader(getRenderContext(), getAssets(), "gfx/e5.png", TextureOptions.DEFAULT);
            particleTexture6 = new TextureLoader(getRenderContext(), getAssets(), "gfx/e6.png", TextureOptions.DEFAULT);
            particleTexture7 = new TextureLoader(getRenderContext(), getAssets(), "gfx/e7.png", TextureOptions.DEFAULT);
            particleTexture8 = new TextureLoader(getRenderContext(), getAssets(), "gfx/e8.png", TextureOptions.DEFAULT);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Each sprite wraps the texture object from the matching loader; load is called on the
        // textures afterwards.
        particleSprite1 = SpriteFactory.create(particleTexture1);
        particleSprite2 = SpriteFactory.create(particleTexture2);
        particleSprite3 = SpriteFactory.create(particleTexture3);
        particleSprite4 = SpriteFactory.create(particleTexture4);
        particleSprite5 = SpriteFactory.create(particleTexture5);
        particleSprite6 = SpriteFactory.create(particleTexture6);
        particleSprite7 = SpriteFactory.create(particleTexture7);
        particleSprite8 = SpriteFactory.create(particleTexture8);

        particleTexture1.load();
        particleTexture2.load();
        particleTexture3.load();
        particleTexture4.load();
        particleTexture5.load();
        particleTexture6.load();
        particleTexture7.load();
        particleTexture8.load();

                                                                                                                                    // All backgrounds go into this single 1100 by 1100
                                                                                                                                    // atlas, each written at position 0,0, and load is
                                                                                                                                    // called once after the loop.
                                                                                                                                    textureAtlas = new TextureAtlas(getRenderContext(), 1100, 1100, TextureOptions.ATLAS);
                                                                                                                                    backgroundTextures = new HashMap<>();
                                                                                                                                    // The counter is raised before it is used, which
                                                                                                                                    // gives keys bg1 to bgN for N =
                                                                                                                                    // MyApplication.backgroundCount. With N = 3 the keys
                                                                                                                                    // are bg1, bg2 and bg3; with 0 the map stays empty
                                                                                                                                    // and the loop body never runs.
                                                                                                                                    for (int i = 0; i < MyApplication.backgroundCount;) {
                                                                                                                                        i++;
                                                                                                                                        backgroundTextures.put(("bg" + i), SpriteLoader.createFromAsset(textureAtlas, this, "gfx/bg" + i + ".jpg", 0, 0));
                                                                                                                                    }
                                                                                                                                    textureAtlas.load();

                                                                                                                                    // The sensor is turned on here whatever
                                                                                                                                    // optionParallax holds; onResumeGame turns it off
                                                                                                                                    // again through disableTilt when parallax is
                                                                                                                                    // disabled.
                                                                                                                                    enableAccelerationSensor(this);
                                                                                                                                    // Completion is reported only after every texture
                                                                                                                                    // and the atlas have had load called.
                                                                                                                                    resourcesCallback.onResourcesCreated();
                                }

                                /**
                                 * Dithering is set on the render options before the Renderer is
                                 * constructed from them.
                                 */
                                @Override
                                public Renderer createEngine(ScreenConfig options) {

                                    options.getRenderOptions().setDithering(true);
                                    return new Renderer(options);
                                }

                                /**
                                 * Creates the scene and the eight starting emitters, reads the
                                 * background, speed and density preferences, and installs the
                                 * chosen background as a parallax backdrop. The emitters are not
                                 * attached here; onPopulateScene adds them to snowLayer. The speed
                                 * and density read here are applied later, by onResumeGame.
                                 */
                                @Override
                                public void onCreateScene(LifecycleCallbacks.SceneCallback sceneCallback) {

                                    engine.registerUpdateHandler(new FrameCounter());
                                    scene = new Scene();

                                    // The same object later receives the background layer and, on
                                    // each accepted tilt reading, a new offset.
                                    parallaxGroup = new Color(0.59607846f, 0.83137256f, 0.8627451f);

                                    // Starting counts for layers 1 to 8 are 150, 200, 350, 80,
                                    // 160, 200, 40 and 40. Apart from layer 2, these match the
                                    // normal density branch of applySnowDensity.
                                    layer1MinRate = 5;
                                    layer1MaxRate = 15;
                                    layer1Count = 150;
                                    layer1Emitter = new ParticleEmitter(spawnAreaFar, layer1MinRate, layer1MaxRate, layer1Count, particleSprite6, getVertexBufferManager());
                                    layer1Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                                    layer1Emitter.addModifier(new ParticleInitialColor());
                                    layer1Emitter.addModifier(new ParticleSize(12f));
                                    layer1Emitter.addModifier(new ParticleScale(0.5f, 1f));
                                    layer1Emitter.addModifier(new ParticleVelocity(0f, 50f));
                                    layer1Emitter.addModifier(new ParticleAlpha(0.5f, 1));

                                    layer2MinRate = 15;
                                    layer2MaxRate = 25;
                                    layer2Count = 200;
                                    layer2Emitter = new ParticleEmitter(spawnAreaNear, layer2MinRate, layer2MaxRate, layer2Count, particleSprite7, getVertexBufferManager());
                                    layer2Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                                    layer2Emitter.addModifier(new ParticleInitialColor());
                                    layer2Emitter.addModifier(new ParticleSize(12f));
                                    layer2Emitter.addModifier(new ParticleScale(0.5f, 0.8f));
                                    layer2Emitter.addModifier(new ParticleVelocity(0f, 50f));
                                    layer2Emitter.addModifier(new ParticleAlpha(0.5f, 1));

                                    layer3MinRate = 25;
                                    layer3MaxRate = 35;
                                    layer3Count = 350;
                                    layer3Emitter = new ParticleEmitter(spawnAreaNear, layer3MinRate, layer3MaxRate, layer3Count, particleSprite8, getVertexBufferManager());
                                    layer3Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                                    layer3Emitter.addModifier(new ParticleInitialColor());
                                    layer3Emitter.addModifier(new ParticleSize(12f));
                                    layer3Emitter.addModifier(new ParticleScale(0.4f, 0.8f));
                                    layer3Emitter.addModifier(new ParticleVelocity(0f, 50f));
                                    layer3Emitter.addModifier(new ParticleAlpha(0.5f, 1));

                                    layer4MinRate = 4;
                                    layer4MaxRate = 8;
                                    layer4Count = 80;
                                    layer4Emitter = new ParticleEmitter(spawnAreaNear, layer4MinRate, layer4MaxRate, layer4Count, particleSprite3, getVertexBufferManager());
                                    layer4Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                                    layer4Emitter.addModifier(new ParticleInitialColor());
                                    layer4Emitter.addModifier(new ParticleSize(12f));
                                    layer4Emitter.addModifier(new ParticleScale(0.3f, 0.8f));
                                    layer4Emitter.addModifier(new ParticleVelocity(0f, 50f));
                                    layer4Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                                    layer4Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                                    layer4Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));

                                    layer5MinRate = 10;
                                    layer5MaxRate = 16;
                                    layer5Count = 160;
                                    layer5Emitter = new ParticleEmitter(spawnAreaFar, layer5MinRate, layer5MaxRate, layer5Count, particleSprite4, getVertexBufferManager());
                                    layer5Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                                    layer5Emitter.addModifier(new ParticleInitialColor());
                                    layer5Emitter.addModifier(new ParticleSize(12f));
                                    layer5Emitter.addModifier(new ParticleScale(0.2f, 0.6f));
                                    layer5Emitter.addModifier(new ParticleVelocity(0f, 50f));
                                    layer5Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                                    layer5Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                                    layer5Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));

                                    layer6MinRate = 14;
                                    layer6MaxRate = 20;
                                    layer6Count = 200;
                                    layer6Emitter = new ParticleEmitter(spawnAreaNear, layer6MinRate, layer6MaxRate, layer6Count, particleSprite5, getVertexBufferManager());
                                    layer6Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                                    layer6Emitter.addModifier(new ParticleInitialColor());
                                    layer6Emitter.addModifier(new ParticleSize(12f));
                                    layer6Emitter.addModifier(new ParticleScale(0.4f, 0.7f));
                                    layer6Emitter.addModifier(new ParticleVelocity(0f, 50f));
                                    layer6Emitter.addModifier(new ParticleAlpha(0.75f, 1));
                                    layer6Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                                    layer6Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));

                                    layer7MinRate = 1;
                                    layer7MaxRate = 3;
                                    layer7Count = 40;
                                    layer7Emitter = new ParticleEmitter(spawnAreaNear, layer7MinRate, layer7MaxRate, layer7Count, particleSprite1, getVertexBufferManager());
                                    layer7Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                                    layer7Emitter.addModifier(new ParticleInitialColor());
                                    layer7Emitter.addModifier(new ParticleSize(12f));
                                    layer7Emitter.addModifier(new ParticleScale(0.5f, 1f));
                                    layer7Emitter.addModifier(new ParticleVelocity(0f, 50f));
                                    layer7Emitter.addModifier(new ParticleAlpha(0.9f, 1));
                                    layer7Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                                    layer7Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));

                                    layer8MinRate = 1;
                                    layer8MaxRate = 3;
                                    layer8Count = 40;
                                    layer8Emitter = new ParticleEmitter(spawnAreaFar, layer8MinRate, layer8MaxRate, layer8Count, particleSprite2, getVertexBufferManager());
                                    layer8Emitter.setBlendFunc(GL_SRC_ALPHA, GL_ONE);
                                    layer8Emitter.addModifier(new ParticleInitialColor());
                                    layer8Emitter.addModifier(new ParticleSize(12f));
                                    layer8Emitter.addModifier(new ParticleScale(0.5f, 1f));
                                    layer8Emitter.addModifier(new ParticleVelocity(0f, 50f));
                                    layer8Emitter.addModifier(new ParticleAlpha(0.9f, 1));
                                    layer8Emitter.addModifier(new ParticleRotation(0, 6, 0, 360));
                                    layer8Emitter.addModifier(new ParticleRotation(6, 12, 0, 360));

                                    // Only the three string preferences are read here.
                                    // parallaxEnabled and particlesEnabled stay null until
                                    // onResumeGame.
                                    preferences = getSharedPreferences(Activity_MainWallpaper.prefsName, Context.MODE_PRIVATE);
                                    preferences.registerOnSharedPreferenceChangeListener(this);
                                    onSharedPreferenceChanged(preferences, null);
                                    backgroundName = preferences.getString("optionBackground", getString(R.string.firstPicture));
                                    snowSpeed = preferences.getString("optionSnowSpeed", getString(R.string.firstSnowSpeed));
                                    snowDensity = preferences.getString("optionSnowDensity", getString(R.string.firstSnowDensity));

                                    // A local DisplayMetrics is used, so the displayMetrics field
                                    // is left as it was, but screenWidth and screenHeight are
                                    // still overwritten.
                                    DisplayMetrics metrics = new DisplayMetrics();
                                    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                                    windowManager.getDefaultDisplay().getMetrics(metrics);
                                    screenWidth = metrics.widthPixels;
                                    screenHeight = metrics.heightPixels;

                                    // Portrait offsets the background by -270 on x and landscape
                                    // by -270 on y. A square screen takes the landscape values
                                    // here, while createEngineOptions treats it as portrait.
                                    if (screenHeight > screenWidth) backgroundSprite = new BackgroundLayer(-270f, -50f, backgroundTextures.get(backgroundName), getVertexBufferManager());
                                        else backgroundSprite = new BackgroundLayer(-50f, -270f, backgroundTextures.get(backgroundName), getVertexBufferManager());

                                        // The background is the single layer of parallaxGroup,
                                        // with factors of 0.1 on each axis. Its offset is moved by
                                        // onAccelerationChanged.
                                        parallaxGroup.addLayer(new Color.Layer(0.1f, 0.1f, backgroundSprite));
                                        // With the group as the background, onAccelerationChanged
                                        // moves the picture by changing the group's offset,
                                        // without touching the sprite.
                                        scene.setBackground(parallaxGroup);
                                        scene.setBackgroundEnabled(true);
                                        // The scene is handed on only after its background has
                                        // been set and enabled.
                                        sceneCallback.onSceneCreated(scene);
                }

                /**
                 * Creates snowLayer, attaches the eight starting emitters to it and adds it to the
                 * scene field built in onCreateScene. The objects attached here are exactly those
                 * held in the layerNEmitter fields, which applySnowDensity depends on when it
                 * later removes them by reference.
                 */
                @Override
                public void onPopulateScene(Scene scene, LifecycleCallbacks.PopulateCallback populateCallback) {

                    snowLayer = new SceneNode();

                    snowLayer.addEmitter(layer1Emitter);
                    snowLayer.addEmitter(layer2Emitter);
                    snowLayer.addEmitter(layer3Emitter);
                    snowLayer.addEmitter(layer4Emitter);
                    snowLayer.addEmitter(layer5Emitter);
                    snowLayer.addEmitter(layer6Emitter);
                    snowLayer.addEmitter(layer7Emitter);
                    snowLayer.addEmitter(layer8Emitter);

                    this.scene.attachChild(snowLayer);
                    populateCallback.onPopulateSceneFinished();
                }

                /**
                 * Turns each sensor reading into a background offset. Both readings are rounded to
                 * two decimals, and the axes are swapped unless the display is at rotation 0. The
                 * offset changes only when both values exceed 0.15 in magnitude. It is 17 times
                 * the sum of this reading and the last accepted one: a last tiltX of 0.30 and a
                 * new 0.20 give (0.30 + 0.20) * 17 = 8.5.
                 */
                @Override
                public void onAccelerationChanged(AccelerationData data) {

                    // The accuracy is set before the values are read, on every sensor event.
                    data.setAccuracy(1);

                    // Queried on every event, so a rotation takes effect with the next reading.
                    // Only ROTATION_0 yields portrait; reverse portrait and both landscape
                    // rotations take the swapped branch.
                    orientationName = getOrientationName(this);

                    if (orientationName.equalsIgnoreCase("portrait")) {

                        // Example: a reading of 0.155 rounds half-down to 0.15, which then fails
                        // the strict comparison against 0.15 below.
                        tiltX = roundFloat(2, data.getX());
                        tiltY = roundFloat(2, data.getY());

                    } else {
                        tiltX = roundFloat(2, data.getY());
                        tiltY = roundFloat(2, data.getX());
                    }

                    // if tilt is too small, no movement is applied
                    if ((tiltX > 0.15 && tiltY > 0.15) || (tiltX > 0.15 && tiltY < -0.15) || (tiltX < -0.15 && tiltY < -0.15) || (tiltX < -0.15 && tiltY > 0.15)) {

                        // Together the four clauses mean both the absolute value of tiltX and that
                        // of tiltY exceed 0.15. If either axis is within 0.15 of zero, nothing
                        // changes, including lastTiltX and lastTiltY; for example, tiltX 0.4 with
                        // tiltY 0.1 is skipped.
                        parallaxGroup.setOffset((lastTiltX + tiltX) * 17, (lastTiltY + tiltY) * 17);
                        // Only accepted readings are stored, so the next offset pairs with the
                        // last reading that moved the background, however many readings were
                        // skipped in between.
                        lastTiltX = tiltX;
                        lastTiltY = tiltY;
                    }
                }

                /**
                 * Rounds to decimalPlace digits, breaking ties toward zero. For example 0.156
                 * becomes 0.16, 0.155 becomes 0.15 and -0.155 becomes -0.15. A null input throws
                 * NullPointerException when it is unboxed for Float.toString.
                 */
                public static Float roundFloat(int decimalPlace, Float input){

                    // Building from Float.toString uses the float's short decimal text, so 0.155f
                    // is rounded as 0.155 rather than as its longer binary expansion, which could
                    // push the tie either way.
                    BigDecimal bd = new BigDecimal(Float.toString(input));
                    bd=bd.setScale(decimalPlace, BigDecimal.ROUND_HALF_DOWN);
                    return bd.floatValue();
                }

                /**
                 * Maps the default display's rotation to a name, stores it in orientationName and
                 * also returns it. ROTATION_0 gives portrait, ROTATION_90 landscape, ROTATION_180
                 * reverse portrait, and any other value, ROTATION_270 included, gives reverse
                 * landscape. The result depends only on rotation, not on whether the display is
                 * currently wider than tall.
                 */
                public String getOrientationName(Context context) {

                    WindowManager win = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
                    int displayOrientation = win.getDefaultDisplay().getOrientation();
                    switch (displayOrientation) {
                        case Surface.ROTATION_0:
                            orientationName = "portrait";
                            break;
                        case Surface.ROTATION_90:
                            orientationName = "landscape";
                            break;
                        case Surface.ROTATION_180:
                            orientationName = "reverse portrait";
                            break;
                        default:
                            orientationName = "reverse landscape";
                            break;
                    }
                    return orientationName;
                }

                /**
                 * Accuracy changes are ignored here; onAccelerationChanged sets the accuracy to 1
                 * itself on every event.
                 */
                @Override
                public void onAccelerationAccuracyChanged(AccelerationData data) {
                }

            }
