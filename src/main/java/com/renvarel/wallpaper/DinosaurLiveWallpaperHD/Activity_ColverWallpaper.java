/*
 * Renders a snowfall wallpaper in which eight particle emitters draw flakes over a background
 * picture that moves with tilt. The engine callbacks set it up in a fixed order:
 * createEngineOptions fixes a 560×1000 or 1000×560 camera, onCreateResources loads flake textures
 * and background images, onCreateScene builds the emitters and background layer, and
 * onPopulateScene attaches every emitter to one shared particle layer. On each resume the stored
 * options are read again, applySnowDensity may replace all eight emitters, and applySnowSpeed then
 * gives each current emitter its velocity preset. Acceleration events move the background offset.
 * Configuration changes rescale both layers when the screen turns away from the orientation the
 * camera was built for.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

import unnamed.AccelerationData;
import unnamed.AccelerationListener;
import unnamed.AlphaInitializer;
import unnamed.BackgroundLayer;
import unnamed.BaseWallpaperService;
import unnamed.Color;
import unnamed.EmitterParams;
import unnamed.ExpireInitializer;
import unnamed.FrameCounter;
import unnamed.LifecycleCallbacks;
import unnamed.ParticleEmitter;
import unnamed.RenderConfig;
import unnamed.Renderer;
import unnamed.Resolution;
import unnamed.RotationInitializer;
import unnamed.RotationModifier;
import unnamed.ScaleInitializer;
import unnamed.Scene;
import unnamed.SceneNode;
import unnamed.ScreenConfig;
import unnamed.ScreenOrientation;
import unnamed.SpawnBounds;
import unnamed.Sprite;
import unnamed.SpriteFactory;
import unnamed.SpriteLoader;
import unnamed.TextureAtlas;
import unnamed.TextureLoader;
import unnamed.TextureOptions;
import unnamed.TouchEventListener;
import unnamed.Viewport;

/**
 * A particle-snow live wallpaper. Eight emitters draw over a parallax background
 * that shifts with tilt, and the background image, snow speed, snow density, parallax and
 * particles are set from shared preferences.
 */
@SuppressLint("WrongConstant")
public class Activity_ColverWallpaper extends BaseWallpaperService implements AccelerationListener, SharedPreferences.OnSharedPreferenceChangeListener, TouchEventListener
{
	/**
	 * Set only in createEngineOptions: 0 means the camera was built for portrait, 1 for
	 * landscape. It is static, so every instance of the service shares it.
	 */
	public static int orientationMode;
	/**
	 * Assigned in onResumeGame and onCreateScene from the same preference file, with this service
	 * registered as its change listener both times.
	 */
	public SharedPreferences prefs;
	/**
	 * Created in onCreateScene and handed to the engine through its callback; onPopulateScene
	 * attaches the particle layer to this field rather than to its own parameter.
	 */
	public Scene scene;
	/**
	 * flakeTextureN is built from gfx/eN.png in onCreateResources. Its region becomes
	 * flakeSpriteN, and every emitter built for slot N uses that sprite.
	 */
	public RenderConfig flakeTexture6;
	public RenderConfig flakeTexture7;
	public RenderConfig flakeTexture8;
	public RenderConfig flakeTexture1;
	public RenderConfig flakeTexture2;
	/**
	 * Taken from the matching flakeTexture before that texture is loaded. These sprites outlive
	 * emitter rebuilds, because applySnowDensity passes them to each new emitter.
	 */
	public Sprite flakeSprite6;
	public Sprite flakeSprite7;
	public Sprite flakeSprite8;
	public Sprite flakeSprite1;
	/**
	 * velocityN is the velocity initializer currently attached to flakeEmitterN. It always points
	 * to one of the slow, normal or fast presets below, so applySnowSpeed can remove exactly that
	 * object before adding the next one.
	 */
	public EmitterParams<SceneNode> velocity3;
	public Sprite flakeSprite2;
	public EmitterParams<SceneNode> velocity4;
	public Sprite flakeSprite3;
	public EmitterParams<SceneNode> velocity5;
	public Sprite flakeSprite4;
	/**
	 * Camera size chosen by createEngineOptions: 560 by 1000 when the display was taller than or
	 * as tall as it was wide, 1000 by 560 otherwise.
	 */
	public int cameraHeight;
	public Sprite flakeSprite5;
	public int cameraWidth;
	public RenderConfig flakeTexture3;
	/**
	 * minRateN, maxRateN and maxParticlesN keep the three numbers last passed to flakeEmitterN's
	 * constructor. onCreateScene sets them first, and each density rebuild overwrites them.
	 * Nothing reads them back except the constructor call right after they are set.
	 */
	public int maxParticles6;
	public RenderConfig flakeTexture4;
	public int maxParticles7;
	public RenderConfig flakeTexture5;
	public int maxParticles8;
	/**
	 * Keyed "bg1", "bg2" and so on. onCreateScene looks up the saved background name in it to get
	 * the sprite for the background layer.
	 */
	public HashMap<String, Sprite> backgroundSprites;
	public int maxParticles1;
	/**
	 * The last configuration returned by createEngineOptions, which runs again whenever
	 * onConfigurationChanged takes a branch that rebuilds the options.
	 */
	public ScreenConfig screenConfig;
	public int maxParticles2;
	/**
	 * Cached by getOrientationName on every acceleration event. Only the value "portrait" changes
	 * how the sensor axes are read.
	 */
	public String orientationName;
	public int maxParticles3;
	/**
	 * Holds the background layer, and its offset is what tilt moves. Created in onCreateScene and
	 * set as the scene background there.
	 */
	public Color background;
	public int maxParticles4;
	/**
	 * Each flakeEmitterN field is replaced by a new object whenever the density changes, so any
	 * code holding an older emitter reference would no longer point at the one attached to the
	 * particle layer.
	 */
	public ParticleEmitter flakeEmitter6;
	public int maxParticles5;
	public ParticleEmitter flakeEmitter7;
	public float maxRate6;
	public ParticleEmitter flakeEmitter8;
	public float maxRate7;
	public ParticleEmitter flakeEmitter1;
	public ParticleEmitter flakeEmitter2;
	public float maxRate8;
	public ParticleEmitter flakeEmitter3;
	public float maxRate1;
	public ParticleEmitter flakeEmitter4;
	public float maxRate2;
	public ParticleEmitter flakeEmitter5;
	public float maxRate3;
	/**
	 * Sensor readings for the current event, rounded to two decimals and swapped by orientation
	 * before the threshold test in onAccelerationChanged.
	 */
	public float tiltX;
	public float maxRate4;
	public float maxRate5;
	public float tiltY;
	public float minRate6;
	/**
	 * A single 1100 by 1100 atlas that holds all background images. onResumeGame clears it and
	 * places only the selected image back in it.
	 */
	public TextureAtlas backgroundAtlas;
	public float minRate7;
	/**
	 * The saved background key, such as "bg3". It is used both as a backgroundSprites key and as
	 * the asset name gfx/<name>.jpg.
	 */
	public String backgroundName;
	public float minRate8;
	/**
	 * Pixel size of the default display. It is read again in several places after each rotation or
	 * resume, so it reflects the latest metrics only after one of those paths has run.
	 */
	public int screenWidth;
	public float minRate1;
	public int screenHeight;
	public float minRate2;
	public float minRate3;
	public float minRate4;
	public float minRate5;
	/**
	 * Boxed Booleans read from preferences with a default of true. particlesEnabled is unboxed in
	 * applySnowDensity, so it must be assigned before that call, as onResumeGame does.
	 */
	public Boolean parallaxEnabled;
	public Boolean particlesEnabled;
	public EmitterParams<SceneNode> velocity6;
	/**
	 * The node that parents all eight emitters. It is created in onPopulateScene, and until then
	 * applySnowDensity can only skip the visibility step.
	 */
	public SceneNode particleLayer;
	public EmitterParams<SceneNode> velocity7;
	public EmitterParams<SceneNode> velocity8;
	public EmitterParams<SceneNode> velocity1;
	public EmitterParams<SceneNode> velocity2;
	/**
	 * Raw option strings. Speed is matched ignoring case against slow, normal and fast, and
	 * density against low, normal and high.
	 */
	public String snowSpeed;
	public String snowDensity;
	/**
	 * Density value last handled by applySnowDensity. It starts as null, so the first call with a
	 * non-null density always rebuilds the emitters.
	 */
	public String appliedSnowDensity;
	/**
	 * Drawn by the background as its one added layer. onConfigurationChanged stretches it together
	 * with the particle layer.
	 */
	public BackgroundLayer backgroundLayer;
	/**
	 * Reused whenever the display size is read again. onCreateScene uses a local instance instead.
	 */
	public DisplayMetrics displayMetrics;
	/**
	 * The 220 offset sits on the second argument for the landscape camera and on the first for the
	 * portrait camera.
	 */
	public Viewport viewport;
	/**
	 * Velocity presets, one slow, normal and fast set per emitter. From slow to fast, mostly the
	 * last two values grow in size: for emitter 6 they go (-20, -70), then (-50, -100), then (-80,
	 * -130). Emitter 1 keeps both first values negative at (-250, -450) in all three sets, and
	 * emitter 2 keeps them positive, while the others use a symmetric pair such as (-60, 60).
	 */
	public EmitterParams<SceneNode> fastVelocity6 = new EmitterParams<>(-60.0F, 60.0F, -80.0F, -130.0F);
	public EmitterParams<SceneNode> fastVelocity7 = new EmitterParams<>(-60.0F, 60.0F, -90.0F, -140.0F);
	public EmitterParams<SceneNode> fastVelocity8 = new EmitterParams<>(-60.0F, 60.0F, -80.0F, -130.0F);
	public EmitterParams<SceneNode> fastVelocity1 = new EmitterParams<>(-250.0F, -450.0F, -250.0F, -530.0F);
	public EmitterParams<SceneNode> fastVelocity2 = new EmitterParams<>(350.0F, 450.0F, -450.0F, -510.0F);
	public EmitterParams<SceneNode> fastVelocity3 = new EmitterParams<>(-90.0F, 90.0F, -100.0F, -200.0F);
	public EmitterParams<SceneNode> fastVelocity4 = new EmitterParams<>(-90.0F, 90.0F, -110.0F, -210.0F);
	public EmitterParams<SceneNode> fastVelocity5 = new EmitterParams<>(-90.0F, 90.0F, -110.0F, -150.0F);
	public EmitterParams<SceneNode> normalVelocity6 = new EmitterParams<>(-60.0F, 60.0F, -50.0F, -100.0F);
	public EmitterParams<SceneNode> normalVelocity7 = new EmitterParams<>(-60.0F, 60.0F, -60.0F, -100.0F);
	public EmitterParams<SceneNode> normalVelocity8 = new EmitterParams<>(-60.0F, 60.0F, -50.0F, -100.0F);
	public EmitterParams<SceneNode> normalVelocity1 = new EmitterParams<>(-250.0F, -450.0F, -200.0F, -480.0F);
	public EmitterParams<SceneNode> normalVelocity2 = new EmitterParams<>(350.0F, 450.0F, -400.0F, -460.0F);
	public EmitterParams<SceneNode> normalVelocity3 = new EmitterParams<>(-90.0F, 90.0F, -70.0F, -170.0F);
	public EmitterParams<SceneNode> normalVelocity4 = new EmitterParams<>(-90.0F, 90.0F, -80.0F, -180.0F);
	public EmitterParams<SceneNode> normalVelocity5 = new EmitterParams<>(-90.0F, 90.0F, -80.0F, -120.0F);
	public EmitterParams<SceneNode> slowVelocity6 = new EmitterParams<>(-60.0F, 60.0F, -20.0F, -70.0F);
	public EmitterParams<SceneNode> slowVelocity7 = new EmitterParams<>(-60.0F, 60.0F, -40.0F, -70.0F);
	public EmitterParams<SceneNode> slowVelocity8 = new EmitterParams<>(-60.0F, 60.0F, -30.0F, -70.0F);
	public EmitterParams<SceneNode> slowVelocity1 = new EmitterParams<>(-250.0F, -450.0F, -150.0F, -400.0F);
	public EmitterParams<SceneNode> slowVelocity2 = new EmitterParams<>(250.0F, 350.0F, -300.0F, -360.0F);
	public EmitterParams<SceneNode> slowVelocity3 = new EmitterParams<>(-60.0F, 60.0F, -40.0F, -120.0F);
	public EmitterParams<SceneNode> slowVelocity4 = new EmitterParams<>(-60.0F, 60.0F, -5.0F, -110.0F);
	public EmitterParams<SceneNode> slowVelocity5 = new EmitterParams<>(-60.0F, 60.0F, -50.0F, -90.0F);
	/**
	 * The three bounds differ only in their last argument: 200 for spawnArea and mainSpawnArea,
	 * and -100 for shiftedSpawnArea. One bounds object is shared by several emitters and reused by
	 * every rebuild. At high density every emitter uses shiftedSpawnArea, while at low and normal
	 * density emitters 6, 4 and 2 use mainSpawnArea.
	 */
	public SpawnBounds spawnArea = new SpawnBounds(500.0F, 1000.0F, 1000.0F, 200.0F);
	public SpawnBounds shiftedSpawnArea = new SpawnBounds(500.0F, 1000.0F, 1000.0F, -100.0F);
	public SpawnBounds mainSpawnArea = new SpawnBounds(500.0F, 1000.0F, 1000.0F, 200.0F);
	/**
	 * Tilt from the last reading that passed the threshold, not from the last sensor event. It
	 * starts at 0, so the first accepted reading produces an offset of only 17 times that reading.
	 */
	public float lastTiltX = 0.0F;
	public float lastTiltY = 0.0F;

	/**
	 * Decides between the two camera layouts from the current display size and stores the result
	 * in several fields as well as returning it. onConfigurationChanged also calls it, so the mode
	 * it records can change at runtime.
	 */
	@Override
	public ScreenConfig createEngineOptions()
	{
		this.displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Only a display strictly wider than it is tall counts as landscape, so a square display
		// gets the portrait camera. For example, a 1080×2340 display gives the 560×1000 camera and
		// mode 0.
		if (screenWidth > screenHeight)
		{
			cameraWidth = 1000;
			cameraHeight = 560;
			orientationMode = 1;
			viewport = new Viewport(0.0F, 220.0F, cameraWidth, cameraHeight);
			screenConfig = new ScreenConfig(true, ScreenOrientation.LANDSCAPE_SENSOR, new Resolution(cameraWidth, cameraHeight), viewport);
			return screenConfig;
		}
		cameraWidth = 560;
		cameraHeight = 1000;
		orientationMode = 0;
		viewport = new Viewport(220.0F, 0.0F, cameraWidth, cameraHeight);
		screenConfig = new ScreenConfig(true, ScreenOrientation.PORTRAIT_SENSOR, new Resolution(cameraWidth, cameraHeight), viewport);
		return screenConfig;
	}

	/**
	 * After the base pause, the acceleration listener is removed so that no offsets are applied
	 * while the wallpaper is not shown.
	 */
	@Override
	public void onPauseGame()
	{
		super.onPauseGame();
		disableTilt();
	}

	/**
	 * Re-applies every stored option on each resume, because the empty preference listener does
	 * not react to changes as they happen.
	 */
	@Override
	public void onResumeGame()
	{
		super.onResumeGame();
		prefs = getSharedPreferences(Activity_MainWallpaper.prefsName, Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// The listener has an empty body, so this call with a null key does nothing. The values
		// take effect through the direct reads that follow.
		onSharedPreferenceChanged(prefs, null);
		// Each missing key falls back to a string resource default. For example, with no stored
		// background, backgroundName becomes the value of firstPicture.
		backgroundName = prefs.getString("optionBackground",
				getString(R.string.firstPicture));
		snowSpeed = prefs.getString("optionSnowSpeed",
				getString(R.string.firstSnowSpeed));
		snowDensity = prefs.getString("optionSnowDensity",
				getString(R.string.firstSnowDensity));
		parallaxEnabled = prefs.getBoolean("optionParallax", true);
		particlesEnabled = prefs.getBoolean("optionEnableParticles", true);
		this.displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		// Parallax turns the tilt listener on or off. When it is off, the background keeps
		// whatever offset it last had.
		if (parallaxEnabled)
		{
			enableAccelerationSensor(this);
		}
		else
		{
			disableTilt();
		}
		// Density must come first. A rebuild creates emitters that have no velocity initializer,
		// and the speed step then adds the chosen preset to whichever emitters are current. If
		// speed ran first, the preset would be attached to emitters that are about to be detached.
		applySnowDensity();
		applySnowSpeed();
		// The atlas is emptied and only the selected image is added again with the same 0, 0
		// arguments used for every background in onCreateResources. A name such as "bg3" loads
		// gfx/bg3.jpg.
		backgroundAtlas.clear();
		SpriteLoader.createFromAsset(backgroundAtlas, this, "gfx/" + backgroundName + ".jpg", 0, 0);
	}

	/**
	 * Returns whatever the engine reports when it removes this listener. Both the pause path and
	 * the parallax-off path use it.
	 */
	public boolean disableTilt()
	{
		return engine.disableAccelerationSensor(this);
	}

	/**
	 * Handles four cases, depending on the orientation the camera was built for (orientationMode)
	 * and the new orientation. If the new orientation matches the camera, the options are rebuilt
	 * and the scaling is reset to 1. If it is the opposite, both layers are stretched by the ratio
	 * between the camera's sides. Whenever either layer is still null, it falls back to onCreate.
	 */
	@Override
	public void onConfigurationChanged(Configuration configuration)
	{
		super.onConfigurationChanged(configuration);
		// When orientationMode is neither 0 nor 1, as for a static int never set by
		// createEngineOptions, no branch runs.
		if (orientationMode == 0)
		{
			// Any orientation other than portrait or landscape changes nothing.
			if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				// Rebuilding the options re-reads the display, so orientationMode can change here
				// and select the other branch on the next configuration change.
				createEngineOptions();
				// The layers exist only after onCreateScene and onPopulateScene, so a change that
				// arrives before then restarts the service creation instead of scaling.
				if (particleLayer == null || backgroundLayer == null)
				{
					onCreate();
					return;
				}
				// Undoes the landscape stretch and shift from the other branch, returning both
				// layers to their unscaled size and placing the particle layer at the origin.
				particleLayer.setScale(1.0F);
				this.particleLayer.setPosition(0.0F, 0.0F);
				backgroundLayer.setScale(1.0F);
				this.displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			}
			else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				if (particleLayer == null || backgroundLayer == null)
				{
					onCreate();
					return;
				}
				// The factors come from the camera's sides: 1000/560 ≈ 1.79 and 560/1000 = 0.56.
				// This maps the 560×1000 portrait camera content onto a landscape screen. The
				// background layer is scaled by the same amounts but not moved.
				particleLayer.setScaleX(1.79F);
				this.particleLayer.setScaleY(0.56F);
				this.particleLayer.setPosition(220.0F, -340.0F);
				backgroundLayer.setScaleX(1.79F);
				backgroundLayer.setScaleY(0.56F);
				this.displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			}
		}
		else if (orientationMode == 1)
		{
			if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT)
			{
				if (particleLayer == null || backgroundLayer == null)
				{
					onCreate();
					return;
				}
				// This is the mirror case: a landscape camera shown in portrait gets the inverse
				// factors 0.56 and 1.79, and the particle layer is shifted by (-400, 220).
				particleLayer.setScaleX(0.56F);
				this.particleLayer.setScaleY(1.79F);
				this.particleLayer.setPosition(-400.0F, 220.0F);
				backgroundLayer.setScaleX(0.56F);
				backgroundLayer.setScaleY(1.79F);
				this.displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			}
			else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE)
			{
				// Here the options are rebuilt before the null check, unlike the landscape branch
				// of mode 0, which only rescales.
				createEngineOptions();
				if (particleLayer != null && backgroundLayer != null)
				{
					particleLayer.setScale(1.0F);
					this.particleLayer.setPosition(0.0F, 0.0F);
					backgroundLayer.setScale(1.0F);
					this.displayMetrics = new DisplayMetrics();
					((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.displayMetrics);
					screenWidth = displayMetrics.widthPixels;
					screenHeight = displayMetrics.heightPixels;
				}
				else
				{
					// No return is needed because this is the last statement the method reaches.
					onCreate();
				}
			}
		}
	}

	/**
	 * stopSelf and a garbage-collection request run before the base class tears down the engine.
	 */
	@Override
	public void onDestroy()
	{
		stopSelf();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Swaps the velocity preset on all eight emitters in one pass. A speed string matching none of
	 * slow, normal or fast, in any letter case, leaves every emitter as it is.
	 */
	public void applySnowSpeed()
	{
		if (snowSpeed.equalsIgnoreCase("slow"))
		{
			// Each removal uses the object stored in velocityN, which is why that field is updated
			// between the remove and the add. After a density rebuild, the new emitter never held
			// that object, so only the add has an effect.
			flakeEmitter6.removeParticleInitializer(velocity6);
			velocity6 = slowVelocity6;
			flakeEmitter6.addParticleInitializer(velocity6);
			flakeEmitter7.removeParticleInitializer(velocity7);
			velocity7 = slowVelocity7;
			flakeEmitter7.addParticleInitializer(velocity7);
			flakeEmitter8.removeParticleInitializer(velocity8);
			velocity8 = slowVelocity8;
			flakeEmitter8.addParticleInitializer(velocity8);
			flakeEmitter3.removeParticleInitializer(velocity3);
			velocity3 = slowVelocity3;
			flakeEmitter3.addParticleInitializer(velocity3);
			flakeEmitter4.removeParticleInitializer(velocity4);
			velocity4 = slowVelocity4;
			flakeEmitter4.addParticleInitializer(velocity4);
			flakeEmitter5.removeParticleInitializer(velocity5);
			velocity5 = slowVelocity5;
			flakeEmitter5.addParticleInitializer(velocity5);
			flakeEmitter1.removeParticleInitializer(velocity1);
			velocity1 = slowVelocity1;
			flakeEmitter1.addParticleInitializer(velocity1);
			flakeEmitter2.removeParticleInitializer(velocity2);
			velocity2 = slowVelocity2;
			flakeEmitter2.addParticleInitializer(velocity2);
		}
		else if (snowSpeed.equalsIgnoreCase("normal"))
		{
			flakeEmitter6.removeParticleInitializer(velocity6);
			velocity6 = normalVelocity6;
			flakeEmitter6.addParticleInitializer(velocity6);
			flakeEmitter7.removeParticleInitializer(velocity7);
			velocity7 = normalVelocity7;
			flakeEmitter7.addParticleInitializer(velocity7);
			flakeEmitter8.removeParticleInitializer(velocity8);
			velocity8 = normalVelocity8;
			flakeEmitter8.addParticleInitializer(velocity8);
			flakeEmitter3.removeParticleInitializer(velocity3);
			velocity3 = normalVelocity3;
			flakeEmitter3.addParticleInitializer(velocity3);
			flakeEmitter4.removeParticleInitializer(velocity4);
			velocity4 = normalVelocity4;
			flakeEmitter4.addParticleInitializer(velocity4);
			flakeEmitter5.removeParticleInitializer(velocity5);
			velocity5 = normalVelocity5;
			flakeEmitter5.addParticleInitializer(velocity5);
			flakeEmitter1.removeParticleInitializer(velocity1);
			velocity1 = normalVelocity1;
			flakeEmitter1.addParticleInitializer(velocity1);
			flakeEmitter2.removeParticleInitializer(velocity2);
			velocity2 = normalVelocity2;
			flakeEmitter2.addParticleInitializer(velocity2);
		}
		else if (snowSpeed.equalsIgnoreCase("fast"))
		{
			flakeEmitter6.removeParticleInitializer(velocity6);
			velocity6 = fastVelocity6;
			flakeEmitter6.addParticleInitializer(velocity6);
			flakeEmitter7.removeParticleInitializer(velocity7);
			velocity7 = fastVelocity7;
			flakeEmitter7.addParticleInitializer(velocity7);
			flakeEmitter8.removeParticleInitializer(velocity8);
			velocity8 = fastVelocity8;
			flakeEmitter8.addParticleInitializer(velocity8);
			flakeEmitter3.removeParticleInitializer(velocity3);
			velocity3 = fastVelocity3;
			flakeEmitter3.addParticleInitializer(velocity3);
			flakeEmitter4.removeParticleInitializer(velocity4);
			velocity4 = fastVelocity4;
			flakeEmitter4.addParticleInitializer(velocity4);
			flakeEmitter5.removeParticleInitializer(velocity5);
			velocity5 = fastVelocity5;
			flakeEmitter5.addParticleInitializer(velocity5);
			flakeEmitter1.removeParticleInitializer(velocity1);
			velocity1 = fastVelocity1;
			flakeEmitter1.addParticleInitializer(velocity1);
			flakeEmitter2.removeParticleInitializer(velocity2);
			velocity2 = fastVelocity2;
			flakeEmitter2.addParticleInitializer(velocity2);
		}
	}

	/**
	 * Applies the particle visibility option every time and rebuilds all eight emitters only when
	 * the density string changes. The rebuild uses particleLayer without a null check, so a new
	 * density value requires onPopulateScene to have run.
	 */
	public void applySnowDensity()
	{
		if (particleLayer != null)
		{
			particleLayer.setVisible(particlesEnabled.booleanValue());
		}
		// Emitters are only rebuilt when the density option differs from the one last applied
		if (!snowDensity.equals(appliedSnowDensity))
		{
			// The value is recorded before the branch test, so an unrecognised density is
			// remembered and does not trigger another attempt on the next resume. The comparison
			// is case-sensitive, but the branches below ignore case.
			this.appliedSnowDensity = snowDensity;
			if (snowDensity.equalsIgnoreCase("low"))
			{
				// Every emitter follows the same sequence: detach the old one from the particle
				// layer, set its three numbers, construct a new one, set the blend, add
				// initializers, and attach it. Because each one is reattached at the end, the
				// child order stays 6, 7, 8, 3, 4, 5, 1, 2, as in onPopulateScene.
				this.particleLayer.detachChild(flakeEmitter6);
				minRate6 = 2.0F;
				maxRate6 = 6.0F;
				maxParticles6 = 60;
				flakeEmitter6 = new ParticleEmitter(mainSpawnArea, minRate6, maxRate6, maxParticles6, flakeSprite6, getVertexBufferObjectManager());
				// Additive blending, so overlapping flakes brighten.
				flakeEmitter6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				// Rebuilt emitters use a single lifetime of 18, whereas onCreateScene gave the
				// first six emitters a range from 3 to 12.
				flakeEmitter6.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter6.addParticleInitializer(new ScaleInitializer(0.2F, 0.5F));
				flakeEmitter6.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter6.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter6);
				this.particleLayer.detachChild(flakeEmitter7);
				minRate7 = 3.0F;
				maxRate7 = 6.0F;
				maxParticles7 = 60;
				flakeEmitter7 = new ParticleEmitter(shiftedSpawnArea, minRate7, maxRate7, maxParticles7, flakeSprite7, getVertexBufferObjectManager());
				flakeEmitter7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter7.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter7.addParticleInitializer(new ScaleInitializer(0.2F, 0.6F));
				flakeEmitter7.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter7.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter7);
				this.particleLayer.detachChild(flakeEmitter8);
				minRate8 = 3.0F;
				maxRate8 = 6.0F;
				maxParticles8 = 60;
				flakeEmitter8 = new ParticleEmitter(shiftedSpawnArea, minRate8, maxRate8, maxParticles8, flakeSprite8, getVertexBufferObjectManager());
				flakeEmitter8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter8.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter8.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter8.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter8.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter8);
				this.particleLayer.detachChild(flakeEmitter3);
				minRate3 = 1.0F;
				maxRate3 = 2.0F;
				maxParticles3 = 20;
				flakeEmitter3 = new ParticleEmitter(shiftedSpawnArea, minRate3, maxRate3, maxParticles3, flakeSprite3, getVertexBufferObjectManager());
				flakeEmitter3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter3.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter3.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter3.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter3.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
				// The two modifiers' first two arguments, 0–9 and 9–18, together cover 0 to 18,
				// the same value this emitter gets as its lifetime. In onCreateScene the pair is
				// 0–6 and 6–12, which matches the upper end of its 3 to 12 lifetime.
				flakeEmitter3.addParticleModifier(new RotationModifier(0.0F, 9.0F, 0.0F, 360.0F));
				flakeEmitter3.addParticleModifier(new RotationModifier(9.0F, 18.0F, 0.0F, 360.0F));
				this.particleLayer.attachChild(flakeEmitter3);
				this.particleLayer.detachChild(flakeEmitter4);
				// A first rate of 0 is used only at low density, for emitters 4, 5 and 1 here, and
				// for emitters 1 and 2 at normal density.
				minRate4 = 0.0F;
				maxRate4 = 2.0F;
				maxParticles4 = 20;
				flakeEmitter4 = new ParticleEmitter(mainSpawnArea, minRate4, maxRate4, maxParticles4, flakeSprite4, getVertexBufferObjectManager());
				flakeEmitter4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter4.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter4.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter4.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter4.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
				flakeEmitter4.addParticleModifier(new RotationModifier(0.0F, 9.0F, 0.0F, 360.0F));
				flakeEmitter4.addParticleModifier(new RotationModifier(9.0F, 18.0F, 0.0F, 360.0F));
				this.particleLayer.attachChild(flakeEmitter4);
				this.particleLayer.detachChild(flakeEmitter5);
				minRate5 = 0.0F;
				maxRate5 = 2.0F;
				maxParticles5 = 20;
				flakeEmitter5 = new ParticleEmitter(shiftedSpawnArea, minRate5, maxRate5, maxParticles5, flakeSprite5, getVertexBufferObjectManager());
				flakeEmitter5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter5.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter5.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter5.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter5.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
				flakeEmitter5.addParticleModifier(new RotationModifier(0.0F, 9.0F, 0.0F, 360.0F));
				flakeEmitter5.addParticleModifier(new RotationModifier(9.0F, 18.0F, 0.0F, 360.0F));
				this.particleLayer.attachChild(flakeEmitter5);
				this.particleLayer.detachChild(flakeEmitter1);
				minRate1 = 0.0F;
				maxRate1 = 1.0F;
				maxParticles1 = 10;
				// At low density, emitters 1 and 2 get only a lifetime and a scale, with no
				// rotation or alpha initializers. Their caps here are 10 and 5.
				flakeEmitter1 = new ParticleEmitter(shiftedSpawnArea, minRate1, maxRate1, maxParticles1, flakeSprite1, getVertexBufferObjectManager());
				flakeEmitter1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter1.addParticleInitializer(new ExpireInitializer(12.0F));
				flakeEmitter1.addParticleInitializer(new ScaleInitializer(0.2F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter1);
				this.particleLayer.detachChild(flakeEmitter2);
				minRate2 = 1.0F;
				maxRate2 = 2.0F;
				maxParticles2 = 5;
				flakeEmitter2 = new ParticleEmitter(mainSpawnArea, minRate2, maxRate2, maxParticles2, flakeSprite2, getVertexBufferObjectManager());
				flakeEmitter2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter2.addParticleInitializer(new ExpireInitializer(12.0F));
				flakeEmitter2.addParticleInitializer(new ScaleInitializer(0.2F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter2);
			}
			else if (this.snowDensity.equalsIgnoreCase("normal"))
			{
				this.particleLayer.detachChild(flakeEmitter6);
				minRate6 = 5.0F;
				maxRate6 = 15.0F;
				maxParticles6 = 150;
				flakeEmitter6 = new ParticleEmitter(mainSpawnArea, minRate6, maxRate6, maxParticles6, flakeSprite6, getVertexBufferObjectManager());
				flakeEmitter6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter6.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter6.addParticleInitializer(new ScaleInitializer(0.2F, 0.5F));
				flakeEmitter6.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter6.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter6);
				this.particleLayer.detachChild(flakeEmitter7);
				minRate7 = 10.0F;
				maxRate7 = 20.0F;
				maxParticles7 = 200;
				flakeEmitter7 = new ParticleEmitter(shiftedSpawnArea, minRate7, maxRate7, maxParticles7, flakeSprite7, getVertexBufferObjectManager());
				flakeEmitter7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter7.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter7.addParticleInitializer(new ScaleInitializer(0.2F, 0.6F));
				flakeEmitter7.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter7.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter7);
				this.particleLayer.detachChild(flakeEmitter8);
				minRate8 = 15.0F;
				maxRate8 = 25.0F;
				maxParticles8 = 250;
				flakeEmitter8 = new ParticleEmitter(shiftedSpawnArea, minRate8, maxRate8, maxParticles8, flakeSprite8, getVertexBufferObjectManager());
				flakeEmitter8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter8.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter8.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter8.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter8.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter8);
				this.particleLayer.detachChild(flakeEmitter3);
				minRate3 = 1.0F;
				maxRate3 = 2.0F;
				maxParticles3 = 30;
				flakeEmitter3 = new ParticleEmitter(shiftedSpawnArea, minRate3, maxRate3, maxParticles3, flakeSprite3, getVertexBufferObjectManager());
				flakeEmitter3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter3.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter3.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter3.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter3.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
				flakeEmitter3.addParticleModifier(new RotationModifier(0.0F, 9.0F, 0.0F, 360.0F));
				flakeEmitter3.addParticleModifier(new RotationModifier(9.0F, 18.0F, 0.0F, 360.0F));
				this.particleLayer.attachChild(flakeEmitter3);
				this.particleLayer.detachChild(flakeEmitter4);
				minRate4 = 1.0F;
				maxRate4 = 2.0F;
				maxParticles4 = 30;
				flakeEmitter4 = new ParticleEmitter(mainSpawnArea, minRate4, maxRate4, maxParticles4, flakeSprite4, getVertexBufferObjectManager());
				flakeEmitter4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter4.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter4.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter4.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter4.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
				flakeEmitter4.addParticleModifier(new RotationModifier(0.0F, 9.0F, 0.0F, 360.0F));
				flakeEmitter4.addParticleModifier(new RotationModifier(9.0F, 18.0F, 0.0F, 360.0F));
				this.particleLayer.attachChild(flakeEmitter4);
				this.particleLayer.detachChild(flakeEmitter5);
				minRate5 = 1.0F;
				maxRate5 = 2.0F;
				maxParticles5 = 30;
				flakeEmitter5 = new ParticleEmitter(shiftedSpawnArea, minRate5, maxRate5, maxParticles5, flakeSprite5, getVertexBufferObjectManager());
				flakeEmitter5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter5.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter5.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter5.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter5.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
				flakeEmitter5.addParticleModifier(new RotationModifier(0.0F, 9.0F, 0.0F, 360.0F));
				flakeEmitter5.addParticleModifier(new RotationModifier(9.0F, 18.0F, 0.0F, 360.0F));
				this.particleLayer.attachChild(flakeEmitter5);
				this.particleLayer.detachChild(flakeEmitter1);
				minRate1 = 0.0F;
				maxRate1 = 1.0F;
				maxParticles1 = 10;
				flakeEmitter1 = new ParticleEmitter(shiftedSpawnArea, minRate1, maxRate1, maxParticles1, flakeSprite1, getVertexBufferObjectManager());
				flakeEmitter1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter1.addParticleInitializer(new ExpireInitializer(12.0F));
				flakeEmitter1.addParticleInitializer(new ScaleInitializer(0.2F, 1.0F));
				// At normal density only emitter 1 gets an alpha initializer among the two
				// large-flake emitters; emitter 2 stays with lifetime and scale only.
				flakeEmitter1.addParticleInitializer(new AlphaInitializer(0.9F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter1);
				this.particleLayer.detachChild(flakeEmitter2);
				minRate2 = 0.0F;
				maxRate2 = 1.0F;
				maxParticles2 = 10;
				flakeEmitter2 = new ParticleEmitter(mainSpawnArea, minRate2, maxRate2, maxParticles2, flakeSprite2, getVertexBufferObjectManager());
				flakeEmitter2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter2.addParticleInitializer(new ExpireInitializer(12.0F));
				flakeEmitter2.addParticleInitializer(new ScaleInitializer(0.2F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter2);
			}
			else if (this.snowDensity.equalsIgnoreCase("high"))
			{
				this.particleLayer.detachChild(flakeEmitter6);
				minRate6 = 10.0F;
				maxRate6 = 20.0F;
				maxParticles6 = 200;
				flakeEmitter6 = new ParticleEmitter(shiftedSpawnArea, minRate6, maxRate6, maxParticles6, flakeSprite6, getVertexBufferObjectManager());
				flakeEmitter6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter6.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter6.addParticleInitializer(new ScaleInitializer(0.2F, 0.5F));
				flakeEmitter6.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter6.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter6);
				this.particleLayer.detachChild(flakeEmitter7);
				minRate7 = 15.0F;
				maxRate7 = 25.0F;
				maxParticles7 = 300;
				flakeEmitter7 = new ParticleEmitter(shiftedSpawnArea, minRate7, maxRate7, maxParticles7, flakeSprite7, getVertexBufferObjectManager());
				flakeEmitter7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter7.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter7.addParticleInitializer(new ScaleInitializer(0.2F, 0.6F));
				flakeEmitter7.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter7.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter7);
				this.particleLayer.detachChild(flakeEmitter8);
				minRate8 = 20.0F;
				maxRate8 = 30.0F;
				maxParticles8 = 350;
				flakeEmitter8 = new ParticleEmitter(shiftedSpawnArea, minRate8, maxRate8, maxParticles8, flakeSprite8, getVertexBufferObjectManager());
				flakeEmitter8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter8.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter8.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter8.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter8.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter8);
				this.particleLayer.detachChild(flakeEmitter3);
				minRate3 = 2.0F;
				maxRate3 = 5.0F;
				maxParticles3 = 80;
				flakeEmitter3 = new ParticleEmitter(shiftedSpawnArea, minRate3, maxRate3, maxParticles3, flakeSprite3, getVertexBufferObjectManager());
				flakeEmitter3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter3.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter3.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter3.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter3.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
				flakeEmitter3.addParticleModifier(new RotationModifier(0.0F, 9.0F, 0.0F, 360.0F));
				flakeEmitter3.addParticleModifier(new RotationModifier(9.0F, 18.0F, 0.0F, 360.0F));
				this.particleLayer.attachChild(flakeEmitter3);
				this.particleLayer.detachChild(flakeEmitter4);
				minRate4 = 2.0F;
				maxRate4 = 5.0F;
				maxParticles4 = 80;
				flakeEmitter4 = new ParticleEmitter(shiftedSpawnArea, minRate4, maxRate4, maxParticles4, flakeSprite4, getVertexBufferObjectManager());
				flakeEmitter4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter4.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter4.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter4.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter4.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
				flakeEmitter4.addParticleModifier(new RotationModifier(0.0F, 9.0F, 0.0F, 360.0F));
				flakeEmitter4.addParticleModifier(new RotationModifier(9.0F, 18.0F, 0.0F, 360.0F));
				this.particleLayer.attachChild(flakeEmitter4);
				this.particleLayer.detachChild(flakeEmitter5);
				minRate5 = 2.0F;
				maxRate5 = 5.0F;
				maxParticles5 = 80;
				flakeEmitter5 = new ParticleEmitter(shiftedSpawnArea, minRate5, maxRate5, maxParticles5, flakeSprite5, getVertexBufferObjectManager());
				flakeEmitter5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter5.addParticleInitializer(new ExpireInitializer(18.0F));
				flakeEmitter5.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
				flakeEmitter5.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
				flakeEmitter5.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
				flakeEmitter5.addParticleModifier(new RotationModifier(0.0F, 9.0F, 0.0F, 360.0F));
				flakeEmitter5.addParticleModifier(new RotationModifier(9.0F, 18.0F, 0.0F, 360.0F));
				this.particleLayer.attachChild(flakeEmitter5);
				this.particleLayer.detachChild(flakeEmitter1);
				minRate1 = 0.0F;
				maxRate1 = 2.0F;
				maxParticles1 = 20;
				flakeEmitter1 = new ParticleEmitter(shiftedSpawnArea, minRate1, maxRate1, maxParticles1, flakeSprite1, getVertexBufferObjectManager());
				flakeEmitter1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter1.addParticleInitializer(new ExpireInitializer(12.0F));
				flakeEmitter1.addParticleInitializer(new ScaleInitializer(0.2F, 1.0F));
				flakeEmitter1.addParticleInitializer(new AlphaInitializer(0.9F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter1);
				this.particleLayer.detachChild(flakeEmitter2);
				minRate2 = 1.0F;
				maxRate2 = 2.0F;
				maxParticles2 = 20;
				flakeEmitter2 = new ParticleEmitter(shiftedSpawnArea, minRate2, maxRate2, maxParticles2, flakeSprite2, getVertexBufferObjectManager());
				flakeEmitter2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
				flakeEmitter2.addParticleInitializer(new ExpireInitializer(12.0F));
				flakeEmitter2.addParticleInitializer(new ScaleInitializer(0.2F, 1.0F));
				flakeEmitter2.addParticleInitializer(new AlphaInitializer(0.9F, 1.0F));
				this.particleLayer.attachChild(flakeEmitter2);
			}
		}
	}

	/**
	 * Loads everything the scene needs before the engine moves on, and signals completion only at
	 * the end through the callback.
	 */
	@Override
	public void onCreateResources(LifecycleCallbacks.ResourcesCallback callback)
	{
		// A failed asset read is caught for the whole group, so textures after the failing one
		// keep their earlier values.
		try
		{
			flakeTexture1 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e1.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			flakeTexture2 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e2.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			flakeTexture3 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e3.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			flakeTexture4 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e4.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			flakeTexture5 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e5.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			flakeTexture6 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e6.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			flakeTexture7 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e7.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
			flakeTexture8 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e8.png", TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		}
		catch (IOException e)
		{
			// After printing the trace the method continues, extracting sprites and loading every
			// texture field regardless.
			e.printStackTrace();
		}
		// Each sprite is extracted from its texture before the texture is loaded. The load calls
		// follow as a separate group.
		flakeSprite1 = SpriteFactory.extractFromTexture(flakeTexture1);
		flakeSprite2 = SpriteFactory.extractFromTexture(flakeTexture2);
		flakeSprite3 = SpriteFactory.extractFromTexture(flakeTexture3);
		flakeSprite4 = SpriteFactory.extractFromTexture(flakeTexture4);
		flakeSprite5 = SpriteFactory.extractFromTexture(flakeTexture5);
		flakeSprite6 = SpriteFactory.extractFromTexture(flakeTexture6);
		flakeSprite7 = SpriteFactory.extractFromTexture(flakeTexture7);
		flakeSprite8 = SpriteFactory.extractFromTexture(flakeTexture8);
		flakeTexture1.load();
		flakeTexture2.load();
		flakeTexture3.load();
		flakeTexture4.load();
		flakeTexture5.load();
		flakeTexture6.load();
		flakeTexture7.load();
		flakeTexture8.load();
		// Every background image is placed into this one atlas with the same 0, 0 arguments.
		// onResumeGame later repeats that placement for the chosen image alone after clearing the
		// atlas.
		backgroundAtlas = new TextureAtlas(getTextureManager(), 1100, 1100, TextureOptions.BILINEAR);
		backgroundSprites = new HashMap<>();
		int index = 0;
		// Backgrounds are named bg1 .. bgN
		while (index < MyApplication.backgroundCount)
		{
			// Incrementing before the put makes the keys start at "bg1". A count of 0 or less
			// leaves the map empty and loads the atlas with nothing added.
			index++;
			backgroundSprites.put("bg" + index, SpriteLoader.createFromAsset(backgroundAtlas, this, "gfx/bg" + index + ".jpg", 0, 0));
		}
		backgroundAtlas.load();
		// Tilt listening starts here regardless of the parallax option. onResumeGame then enables
		// or disables it according to the stored value.
		enableAccelerationSensor(this);
		callback.onResourcesCreated();
	}

	/**
	 * Turns dithering on in the render options before the renderer is built from those same
	 * options.
	 */
	@Override
	public Renderer createEngine(ScreenConfig options)
	{
		options.getRenderOptions().setDithering(true);
		return new Renderer(options);
	}

	/**
	 * Builds the scene, the background and the starting set of emitters. Velocity presets are not
	 * attached here; an emitter gets one only when applySnowSpeed runs.
	 */
	@Override
	public void onCreateScene(LifecycleCallbacks.SceneCallback callback)
	{
		// Registered on the engine before the scene exists, so it counts frames for whatever scene
		// is being drawn.
		engine.registerUpdateHandler(new FrameCounter());
		scene = new Scene();
		// These values are used as given; the background layer and tilt offsets are added on top.
		background = new Color(0.59607846F, 0.83137256F, 0.8627451F);
		minRate6 = 5.0F;
		maxRate6 = 15.0F;
		maxParticles6 = 150;
		flakeEmitter6 = new ParticleEmitter(mainSpawnArea, minRate6, maxRate6, maxParticles6, flakeSprite6, getVertexBufferObjectManager());
		flakeEmitter6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		// Lifetime here is a range from 3 to 12, which differs from the fixed 18 used by density
		// rebuilds. Emitters 1 and 2 use 1 to 6.
		flakeEmitter6.addParticleInitializer(new ExpireInitializer(3.0F, 12.0F));
		flakeEmitter6.addParticleInitializer(new ScaleInitializer(0.2F, 0.7F));
		flakeEmitter6.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
		flakeEmitter6.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
		minRate7 = 10.0F;
		maxRate7 = 20.0F;
		maxParticles7 = 200;
		flakeEmitter7 = new ParticleEmitter(shiftedSpawnArea, minRate7, maxRate7, maxParticles7, flakeSprite7, getVertexBufferObjectManager());
		flakeEmitter7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		flakeEmitter7.addParticleInitializer(new ExpireInitializer(3.0F, 12.0F));
		flakeEmitter7.addParticleInitializer(new ScaleInitializer(0.2F, 0.8F));
		flakeEmitter7.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
		flakeEmitter7.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
		minRate8 = 15.0F;
		maxRate8 = 25.0F;
		maxParticles8 = 250;
		flakeEmitter8 = new ParticleEmitter(shiftedSpawnArea, minRate8, maxRate8, maxParticles8, flakeSprite8, getVertexBufferObjectManager());
		flakeEmitter8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		flakeEmitter8.addParticleInitializer(new ExpireInitializer(3.0F, 12.0F));
		flakeEmitter8.addParticleInitializer(new ScaleInitializer(0.1F, 0.5F));
		flakeEmitter8.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
		flakeEmitter8.addParticleInitializer(new AlphaInitializer(0.5F, 1.0F));
		minRate3 = 5.0F;
		maxRate3 = 10.0F;
		maxParticles3 = 100;
		flakeEmitter3 = new ParticleEmitter(shiftedSpawnArea, minRate3, maxRate3, maxParticles3, flakeSprite3, getVertexBufferObjectManager());
		flakeEmitter3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		flakeEmitter3.addParticleInitializer(new ExpireInitializer(3.0F, 12.0F));
		flakeEmitter3.addParticleInitializer(new ScaleInitializer(0.3F, 1.0F));
		flakeEmitter3.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
		flakeEmitter3.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
		flakeEmitter3.addParticleModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
		flakeEmitter3.addParticleModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
		minRate4 = 10.0F;
		maxRate4 = 15.0F;
		maxParticles4 = 150;
		flakeEmitter4 = new ParticleEmitter(mainSpawnArea, minRate4, maxRate4, maxParticles4, flakeSprite4, getVertexBufferObjectManager());
		flakeEmitter4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		flakeEmitter4.addParticleInitializer(new ExpireInitializer(3.0F, 12.0F));
		flakeEmitter4.addParticleInitializer(new ScaleInitializer(0.2F, 0.8F));
		flakeEmitter4.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
		flakeEmitter4.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
		flakeEmitter4.addParticleModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
		flakeEmitter4.addParticleModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
		minRate5 = 10.0F;
		maxRate5 = 15.0F;
		maxParticles5 = 150;
		flakeEmitter5 = new ParticleEmitter(shiftedSpawnArea, minRate5, maxRate5, maxParticles5, flakeSprite5, getVertexBufferObjectManager());
		flakeEmitter5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		flakeEmitter5.addParticleInitializer(new ExpireInitializer(3.0F, 12.0F));
		flakeEmitter5.addParticleInitializer(new ScaleInitializer(0.4F, 1.0F));
		flakeEmitter5.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
		flakeEmitter5.addParticleInitializer(new AlphaInitializer(0.75F, 1.0F));
		flakeEmitter5.addParticleModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
		flakeEmitter5.addParticleModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
		// Starting caps total 150 + 200 + 250 + 100 + 150 + 150 + 20 + 20 = 1040 particles until
		// the first density rebuild replaces these emitters.
		minRate1 = 1.0F;
		maxRate1 = 2.0F;
		maxParticles1 = 20;
		flakeEmitter1 = new ParticleEmitter(shiftedSpawnArea, minRate1, maxRate1, maxParticles1, flakeSprite1, getVertexBufferObjectManager());
		flakeEmitter1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		flakeEmitter1.addParticleInitializer(new ExpireInitializer(1.0F, 6.0F));
		flakeEmitter1.addParticleInitializer(new ScaleInitializer(0.5F, 2.0F));
		flakeEmitter1.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
		flakeEmitter1.addParticleInitializer(new AlphaInitializer(0.9F, 1.0F));
		flakeEmitter1.addParticleModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
		flakeEmitter1.addParticleModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
		minRate2 = 1.0F;
		maxRate2 = 2.0F;
		maxParticles2 = 20;
		flakeEmitter2 = new ParticleEmitter(mainSpawnArea, minRate2, maxRate2, maxParticles2, flakeSprite2, getVertexBufferObjectManager());
		flakeEmitter2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		flakeEmitter2.addParticleInitializer(new ExpireInitializer(1.0F, 6.0F));
		flakeEmitter2.addParticleInitializer(new ScaleInitializer(0.5F, 2.0F));
		flakeEmitter2.addParticleInitializer(new RotationInitializer(0.0F, 50.0F));
		flakeEmitter2.addParticleInitializer(new AlphaInitializer(0.9F, 1.0F));
		flakeEmitter2.addParticleModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
		flakeEmitter2.addParticleModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
		// Reads background, speed and density here because the background layer needs the sprite
		// for the saved name. Speed and density are not applied in this method.
		prefs = getSharedPreferences(Activity_MainWallpaper.prefsName, Context.MODE_PRIVATE);
		prefs.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(prefs, null);
		backgroundName = prefs.getString("optionBackground",
				getString(R.string.firstPicture));
		snowSpeed = prefs.getString("optionSnowSpeed",
				getString(R.string.firstSnowSpeed));
		snowDensity = prefs.getString("optionSnowDensity",
				getString(R.string.firstSnowDensity));
		// A local metrics object decides the background layer placement at creation time only;
		// later rotations change the layer through scaling in onConfigurationChanged.
		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// A tall display gets the offsets (-270, -50) and any other shape gets (-50, -270), so the
		// first two arguments are swapped between orientations.
		backgroundLayer = screenHeight > screenWidth ? new BackgroundLayer(-270.0F, -50.0F, backgroundSprites.get(backgroundName), getVertexBufferObjectManager()) : new BackgroundLayer(-50.0F, -270.0F, backgroundSprites.get(backgroundName), getVertexBufferObjectManager());
		// The layer is added to the background that onAccelerationChanged offsets, so tilt moves
		// this picture.
		background.addLayer(new Color.Layer(0.1F, 0.1F, backgroundLayer));
		scene.setBackground(background);
		scene.setBackgroundEnabled(true);
		// The callback runs only after the background is enabled, so the engine receives a scene
		// that is already complete.
		callback.onSceneCreated(scene);
	}

	/**
	 * Adds the eight emitters, in a fixed order, under one node so that visibility and rotation
	 * scaling apply to all of them at once.
	 */
	@Override
	public void onPopulateScene(Scene scene, LifecycleCallbacks.PopulateCallback callback)
	{
		particleLayer = new SceneNode();
		particleLayer.attachChild(flakeEmitter6);
		particleLayer.attachChild(flakeEmitter7);
		particleLayer.attachChild(flakeEmitter8);
		particleLayer.attachChild(flakeEmitter3);
		particleLayer.attachChild(flakeEmitter4);
		particleLayer.attachChild(flakeEmitter5);
		particleLayer.attachChild(flakeEmitter1);
		particleLayer.attachChild(flakeEmitter2);
		// Attaches to the scene stored by onCreateScene, not to the scene parameter.
		this.scene.attachChild(particleLayer);
		// Population is reported finished only after the particle layer is in the scene;
		// applySnowDensity relies on that layer existing.
		callback.onPopulateSceneFinished();
	}

	// Shifts the parallax background once the tilt on both axes passes the threshold
	@Override
	public void onAccelerationChanged(AccelerationData data)
	{
		// The accuracy on the incoming data object is set to 1 before it is read.
		data.setAccuracy(1);
		orientationName = getOrientationName(this);
		// Only the unrotated display reads X and Y directly. Landscape, reverse portrait and
		// reverse landscape all swap the two axes.
		if (orientationName.equalsIgnoreCase("portrait"))
		{
			tiltX = round(2, Float.valueOf(data.getX()));
			tiltY = round(2, Float.valueOf(data.getY()));
		}
		else
		{
			tiltX = round(2, Float.valueOf(data.getY()));
			tiltY = round(2, Float.valueOf(data.getX()));
		}
		// Both axes must be beyond ±0.15 at once, in any sign combination, so a tilt along only
		// one axis is ignored. The floats are widened to double, and 0.15F is slightly above the
		// double 0.15, so a rounded reading of exactly 0.15 already passes.
		if (tiltX > 0.15 && tiltY > 0.15 || tiltX > 0.15 && tiltY < -0.15 || tiltX < -0.15 && tiltY < -0.15 || tiltX < -0.15 && tiltY > 0.15)
		{
			// The offset is the sum of this and the last accepted reading, times 17. For example,
			// a last reading of (0.2, 0.3) and a current one of (0.4, -0.5) give (0.6 × 17, -0.2 ×
			// 17) = (10.2, -3.4).
			background.setOffset((lastTiltX + tiltX) * 17.0F, (lastTiltY + tiltY) * 17.0F);
			lastTiltX = tiltX;
			lastTiltY = tiltY;
		}
	}

	// Rounds the value to the given number of decimals (half down)
	public static Float round(int scale, Float value)
	{
		// The value goes through Float.toString so the decimal digits shown for the float are
		// rounded, not its binary expansion. Half-down rounding: 0.125 gives 0.12 and
		// 0.126 gives 0.13.
		return new BigDecimal(Float.toString(value.floatValue())).setScale(scale, BigDecimal.ROUND_HALF_DOWN).floatValue();
	}

	/**
	 * Runs on every acceleration event, so the display rotation is read again each time rather
	 * than cached between events.
	 */
	public String getOrientationName(Context context)
	{
		// Display rotations 0, 90, 180 and 270 map to portrait, landscape, reverse portrait and reverse
		// landscape. Any other value is also reported as reverse landscape. The result is cached
		// in orientationName as well as returned.
		int orientation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation();
		if (orientation != Surface.ROTATION_0)
		{
			if (orientation != Surface.ROTATION_90)
			{
				if (orientation != Surface.ROTATION_180)
				{
					orientationName = "reverse landscape";
					return "reverse landscape";
				}
				orientationName = "reverse portrait";
				return "reverse portrait";
			}
			orientationName = "landscape";
			return "landscape";
		}
		orientationName = "portrait";
		return "portrait";
	}

	/**
	 * Accuracy changes are ignored; the next reading's accuracy is set directly in
	 * onAccelerationChanged.
	 */
	@Override
	public void onAccelerationAccuracyChanged(AccelerationData data)
	{
	}

	/**
	 * Empty body, so neither registered preference changes nor the direct calls with a null key do
	 * anything. New values take effect on the next resume.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences preferences, String key)
	{
	}

	/**
	 * Touch events do not affect the scene.
	 */
	@Override
	public void onTouchEvent(MotionEvent event)
	{
	}
}
