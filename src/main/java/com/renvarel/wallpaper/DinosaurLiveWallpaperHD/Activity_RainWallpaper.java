/*
 * Runs a rain live wallpaper on the engine supplied by BaseWallpaperService. It picks a fixed
 * design resolution from the display shape, loads ten particle textures and a set of numbered
 * backgrounds, builds particle emitters over a layered background, and then reshapes them from
 * saved options. The code relies on a call order: onCreateResources fills the texture fields,
 * onCreateScene builds the emitters and background, onPopulateScene groups the emitters under
 * rainScene, and only then can onResumeGame and the apply methods rebuild emitters and swap speed
 * presets. Tilt readings shift the background for a parallax effect, and orientation changes
 * rescale the existing scene instead of rebuilding it.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

import unnamed.AccelerationData;
import unnamed.AlphaModifier;
import unnamed.BackgroundLayer;
import unnamed.Color;
import unnamed.ColorModifier;
import unnamed.DefaultModifier;
import unnamed.EmitterParams;
import unnamed.LifecycleCallbacks;
import unnamed.TouchEventListener;
import unnamed.BaseWallpaperService;
import unnamed.ParticleEmitter;
import unnamed.Renderer;
import unnamed.RenderConfig;
import unnamed.Resolution;
import unnamed.ScaleModifier;
import unnamed.Scene;
import unnamed.FrameCounter;
import unnamed.ScreenConfig;
import unnamed.ScreenOrientation;
import unnamed.SceneNode;
import unnamed.AccelerationListener;
import unnamed.SizeModifier;
import unnamed.SpawnBounds;
import unnamed.Sprite;
import unnamed.SpriteFactory;
import unnamed.SpriteLoader;
import unnamed.TextureAtlas;
import unnamed.TextureLoader;
import unnamed.TextureOptions;
import unnamed.TimedModifier;
import unnamed.Viewport;

@SuppressLint("WrongConstant")
public class Activity_RainWallpaper extends BaseWallpaperService implements SharedPreferences.OnSharedPreferenceChangeListener, TouchEventListener, AccelerationListener {
	/**
	 * Static, so every instance of this service shares it. createEngineOptions sets 1 when the
	 * display was wider than tall and 0 otherwise, and onConfigurationChanged compares it with the
	 * new orientation to choose how to rescale the scene.
	 */
	public static int orientationMode;
	public Sprite dropletCTexture;
	/**
	 * Keyed "bg1", "bg2" and so on by onCreateResources. onCreateScene looks up backgroundName
	 * here, so a stored background option must use the same key form.
	 */
	public HashMap<String, Sprite> backgroundTextures;
	public ParticleEmitter splashLayerA;
	public ScreenConfig engineOptions;
	/**
	 * Shared spawn area for the three droplet emitters, both splash emitters and the mist emitter.
	 * The rain emitters use rainBounds and the streak emitter uses streakBoundsDefault instead.
	 */
	public SpawnBounds dropletBounds = new SpawnBounds(500.0F, 500.0F, 1000.0F, 1000.0F);
	public SharedPreferences preferences;
	/**
	 * One atlas holds the background images. onResumeGame clears it and packs the chosen image
	 * into it again.
	 */
	public TextureAtlas atlas;
	/**
	 * Option strings read from shared preferences. The apply methods compare them
	 * case-insensitively: density against "low", "normal" and "high", and speed against "slow",
	 * "normal" and "fast". Any other text matches no branch and leaves the current emitters as
	 * they are.
	 */
	public String backgroundName;
	public String rainSpeedOption;
	public String rainDensityOption;
	public String dropSpeedOption;
	public String dropDensityOption;
	public Boolean parallaxEnabled;
	/**
	 * Controls the visibility of rainScene in applyRainDensity. It is false until onResumeGame
	 * reads the option.
	 */
	public Boolean particlesEnabled = false;
	public ParticleEmitter streakLayer;
	public ParticleEmitter largeRainLayer;
	public ParticleEmitter mediumRainLayer;
	public ParticleEmitter smallRainLayer;
	/**
	 * Parent node of every emitter, created in onPopulateScene. Scaling or hiding this one node
	 * affects all particle layers at once.
	 */
	public SceneNode rainScene;
	/**
	 * Texture sources created in onCreateResources. Each feeds one sprite below; for example,
	 * textureSource10 feeds streakTexture and textureSource1 feeds largeRainTexture.
	 */
	public RenderConfig textureSource1;
	public RenderConfig textureSource2;
	public RenderConfig textureSource3;
	public RenderConfig textureSource4;
	public RenderConfig textureSource5;
	public RenderConfig textureSource6;
	public RenderConfig textureSource7;
	public Sprite streakTexture;
	public Sprite largeRainTexture;
	public Sprite mediumRainTexture;
	public Sprite smallRainTexture;
	public Sprite splashTexture;
	public Sprite dropletBTexture;
	public Sprite dropletATexture;
	public Sprite rippleTexture;
	public Sprite mistTexture;
	public RenderConfig textureSource8;
	public RenderConfig textureSource9;
	public RenderConfig textureSource10;
	/**
	 * Background image layer built in onCreateScene and added as a layer of skyColor.
	 * onConfigurationChanged scales it together with rainScene.
	 */
	public BackgroundLayer backgroundSprite;
	/**
	 * Scene background that carries backgroundSprite as a layer. onAccelerationChanged shifts it
	 * through setOffset to give the parallax effect.
	 */
	public Color skyColor;
	
	/**
	 * screenWidth and screenHeight hold the display size in pixels and are read again in several
	 * callbacks. designWidth and designHeight hold the fixed design resolution handed to the
	 * engine, 1000×560 or 560×1000.
	 */
	public int screenWidth;
	public int screenHeight;
	public int designWidth;
	public int designHeight;
	public DisplayMetrics displayMetrics;
	public String orientationName;
	public ParticleEmitter mistLayer;
	public ParticleEmitter splashLayerB;
	public ParticleEmitter dropletALayer;
	public ParticleEmitter dropletBLayer;
	public ParticleEmitter dropletCLayer;
	
	/**
	 * Speed presets, three per emitter kind. Only the last two arguments differ, and they rise
	 * from slow to fast; for large rain they are 300–350, 400–450 and 500–550. The same preset
	 * objects are reused each time a speed is applied.
	 */
	public EmitterParams<SceneNode> largeRainSlowPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 300.0F, 350.0F);
	public EmitterParams<SceneNode> largeRainNormalPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 400.0F, 450.0F);
	public EmitterParams<SceneNode> largeRainFastPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 500.0F, 550.0F);
	public EmitterParams<SceneNode> mediumRainSlowPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 600.0F, 700.0F);
	public EmitterParams<SceneNode> mediumRainNormalPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 800.0F, 900.0F);
	public EmitterParams<SceneNode> mediumRainFastPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 1000.0F, 1100.0F);
	public EmitterParams<SceneNode> smallRainSlowPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 1400.0F, 1500.0F);
	public EmitterParams<SceneNode> smallRainNormalPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 1600.0F, 1700.0F);
	public EmitterParams<SceneNode> smallRainFastPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 1800.0F, 1900.0F);
	public EmitterParams<SceneNode> dropletASlowPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 15.0F, 30.0F);
	public EmitterParams<SceneNode> dropletANormalPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 40.0F, 80.0F);
	public EmitterParams<SceneNode> dropletAFastPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 90.0F, 120.0F);
	public EmitterParams<SceneNode> dropletBSlowPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 45.0F, 60.0F);
	public EmitterParams<SceneNode> dropletBNormalPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 90.0F, 120.0F);
	public EmitterParams<SceneNode> dropletBFastPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 140.0F, 170.0F);
	public EmitterParams<SceneNode> dropletCSlowPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 5.0F, 8.0F);
	public EmitterParams<SceneNode> dropletCNormalPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 10.0F, 35.0F);
	public EmitterParams<SceneNode> dropletCFastPreset = new EmitterParams<SceneNode>(0.0F, 0.0F, 40.0F, 80.0F);
	
	/**
	 * The preset currently added to each emitter, kept so it can be passed to removeParams before
	 * the next preset is added. These fields start null.
	 */
	public EmitterParams<SceneNode> smallRainSpeed;
	public EmitterParams<SceneNode> mediumRainSpeed;
	public EmitterParams<SceneNode> largeRainSpeed;
	public EmitterParams<SceneNode> dropletASpeed;
	public EmitterParams<SceneNode> dropletBSpeed;
	public EmitterParams<SceneNode> dropletCSpeed;
	public SpawnBounds rainBounds = new SpawnBounds(500.0F, -350.0F, 1000.0F, -320.0F);
	public SpawnBounds streakBoundsDefault = new SpawnBounds(500.0F, 820.0F, 1000.0F, 450.0F);
	/**
	 * The starting counts and rates match the "normal" branch of applyRainDensity, for example 600
	 * large drops at rates 45–50. The apply methods overwrite them whenever a density is chosen.
	 */
	public int largeRainCount = 600;
	public int mediumRainCount = 400;
	public int smallRainCount = 200;
	public int streakCount = 60;
	public int dropletACount = 12;
	public int dropletBCount = 12;
	public int dropletCCount = 12;
	public float streakMaxRate = 30;
	public float largeRainMaxRate = 50;
	public float smallRainMaxRate = 20;
	public float mediumRainMaxRate = 30;
	public float dropletAMaxRate = 4;
	public float dropletBMaxRate = 3;
	public float dropletCMaxRate = 3;
	public float streakMinRate = 20;
	public float largeRainMinRate = 45;
	public float smallRainMinRate = 10;
	public float mediumRainMinRate = 20;
	public float dropletAMinRate = 2;
	public float dropletBMinRate = 2;
	public float dropletCMinRate = 1;
	public Scene gameScene;
	/**
	 * Last rounded tilt readings, with the axes swapped outside portrait. lastTiltX and lastTiltY
	 * keep the most recent reading that passed the dead zone and start at 0.
	 */
	public float tiltX;
	public float tiltY;
	public float lastTiltX = 0;
	public float lastTiltY = 0;
	/**
	 * Set by createEngineOptions and passed into the engine options.
	 */
	public Viewport camera;

	/**
	 * Chooses the design resolution from the display shape. A display wider than tall gets
	 * 1000×560 landscape and orientationMode 1; any other shape, including a square one, gets
	 * 560×1000 portrait and orientationMode 0. The result is also stored in engineOptions, and
	 * onConfigurationChanged calls this method again when the device returns to the orientation
	 * first chosen.
	 */
	@Override  
	public ScreenConfig createEngineOptions() {
		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		if (screenWidth > screenHeight) {
			designWidth = 1000;
			designHeight = 560;
			orientationMode = 1;
			camera = new Viewport(0.0F, 220.0F, designWidth, designHeight);
			engineOptions = new ScreenConfig(true, ScreenOrientation.LANDSCAPE_SENSOR, new Resolution(designWidth, designHeight), camera);
			return engineOptions;
		} else {
			designWidth = 560;
			designHeight = 1000;
			orientationMode = 0;
			camera = new Viewport(220.0F, 0.0F, designWidth, designHeight);
			engineOptions = new ScreenConfig(true, ScreenOrientation.PORTRAIT_SENSOR, new Resolution(designWidth, designHeight), camera);
			return engineOptions;
		}
	}

	/**
	 * Stops tilt updates while paused. onResumeGame turns them back on if parallax is enabled.
	 */
	@Override
	public void onPauseGame() {
		super.onPauseGame();
		disableTilt();
	}

	@Override
	public void onResumeGame() {
		super.onResumeGame();

		preferences = getSharedPreferences(Activity_MainWallpaper.prefsName, Context.MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(preferences,null);

		// When an option has never been saved, its default comes from a string resource.
		backgroundName = preferences.getString("optionBackground", getString(R.string.firstPicture));
		rainSpeedOption = preferences.getString("optionRainSpeed", getString(R.string.firstRainSpeed));
		rainDensityOption = preferences.getString("optionRainDensity", getString(R.string.firstRainDensity));
		dropSpeedOption = preferences.getString("optionRainDropsSpeed", getString(R.string.firstRainDropsSpeed));
		dropDensityOption = preferences.getString("optionRainDropsDensity", getString(R.string.firstRainDropsDensity));
		// getBoolean returns a primitive, so parallaxEnabled is never null here and the unboxing
		// in the test below cannot throw.
		parallaxEnabled = Boolean.valueOf(preferences.getBoolean("optionParallax", true));
		particlesEnabled = preferences.getBoolean("optionEnableParticles", true);

		// Metrics are read again here rather than taken from the values stored when the scene was
		// built.
		displayMetrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;

		// With parallax on, this object gets the tilt readings; with it off, the sensor is turned
		// off.
		if (parallaxEnabled) {
			enableAccelerationSensor(this);
		} else {
			disableTilt();
		}

		// Density must run before speed. The density methods replace the emitter objects, and the
		// speed methods add their presets to whichever emitters the fields hold at that moment, so
		// the reverse order would put the presets on emitters about to be discarded. Both steps
		// need rainScene and the layers from onCreateScene and onPopulateScene to exist.
		applyRainDensity();
		applyRainSpeed();
		applyDropDensity();
		applyDropSpeed();

		// Empties the atlas before the chosen background is packed into it at 0,0, the same
		// position every entry of backgroundTextures was given in onCreateResources.
		atlas.clear();

		// The sprite this returns is not stored. The path comes from backgroundName, so the name
		// "bg2" reads gfx/bg2.jpg.
		SpriteLoader.createFromAsset(atlas, this, "gfx/" + backgroundName + ".jpg", 0, 0);
	}

	/**
	 * Returns whatever the engine reports when the sensor is turned off.
	 */
	public boolean disableTilt() {
		return engine.disableAccelerationSensor(this);
	}

	/**
	 * Adjusts the already built scene to a rotation instead of rebuilding it. When the new
	 * orientation matches the one chosen at startup, the engine options are computed again and
	 * rainScene and backgroundSprite go back to scale 1 at the origin. When the orientations
	 * differ, both are stretched by the ratio between the two design sizes: 1000 / 560 ≈ 1.79 and
	 * 560 / 1000 = 0.56. Orientations other than portrait and landscape match no branch and change
	 * nothing.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// orientationMode holds the orientation the engine was first set up for, so each branch
		// pairs a start orientation with the current one.
		if (orientationMode == 0 && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			engineOptions = createEngineOptions();
			// If onCreateScene or onPopulateScene has not yet set these fields, there is nothing
			// to rescale, so onCreate runs instead.
			if (rainScene != null && backgroundSprite != null) {
				rainScene.setScale(1.0F);
				rainScene.setPosition(0.0F, 0.0F);
				backgroundSprite.setScale(1.0F);
				displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			} else {
				onCreate();
			}
		} else if (orientationMode == 0 && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (rainScene != null && backgroundSprite != null) {
				// Portrait design shown on a landscape screen: x is widened about 1.79 times and y
				// is shrunk to 0.56. The same factors go to rainScene and backgroundSprite, so the
				// rain stays in step with the image.
				rainScene.setScaleX(1.79F);
				rainScene.setScaleY(0.56F);
				rainScene.setPosition(220.0F, -340.0F);
				backgroundSprite.setScaleX(1.79F);
				backgroundSprite.setScaleY(0.56F);
				displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			} else {
				onCreate();
			}
		} else if (orientationMode == 1 && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (rainScene != null && backgroundSprite != null) {
				// Landscape design shown on a portrait screen: the factors swap, with 0.56 on x
				// and 1.79 on y.
				rainScene.setScaleX(0.56F);
				rainScene.setScaleY(1.79F);
				rainScene.setPosition(-400.0F, 220.0F);
				backgroundSprite.setScaleX(0.56F);
				backgroundSprite.setScaleY(1.79F);
				displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			} else {
				onCreate();
			}
		} else if (orientationMode == 1 && newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// Back in the starting landscape orientation, with the same reset as the matching
			// portrait case above.
			engineOptions = createEngineOptions();
			if (rainScene != null && backgroundSprite != null) {
				rainScene.setScale(1.0F);
				rainScene.setPosition(0.0F, 0.0F);
				backgroundSprite.setScale(1.0F);
				displayMetrics = new DisplayMetrics();
				((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
				screenWidth = displayMetrics.widthPixels;
				screenHeight = displayMetrics.heightPixels;
			} else {
				onCreate();
			}
		}
	}

	/**
	 * Stops the service and requests a garbage collection before the base class tears down.
	 */
	@Override
	public void onDestroy() {
		stopSelf();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Rebuilds the four rain-type emitters for the chosen density. Each branch detaches the
	 * current emitter, stores the new rates and count in the fields, builds a fresh emitter with
	 * its modifier stack, and attaches it to rainScene. For example, "high" gives large rain rates
	 * 90–100 with 900 particles, against 10–15 with 200 for "low". Speed presets were added to the
	 * old emitter objects, so applyRainSpeed has to run afterwards to add them to the new ones.
	 */
	public void applyRainDensity() {
		// Only this step checks for null. Every branch below calls rainScene directly, so for a
		// matching option the scene must already be populated.
		if (rainScene != null) {
			rainScene.setVisible(particlesEnabled);
		}

		if (rainDensityOption.equalsIgnoreCase("low")) {
			rainScene.detachChild(largeRainLayer);
			largeRainMinRate = 10;
			largeRainMaxRate = 15;
			largeRainCount = 200;
			// Each new emitter takes the shared rainBounds, the rates and count just stored, and
			// its texture. Its modifier list is built again from nothing because the old emitter
			// is dropped.
			largeRainLayer = new ParticleEmitter(rainBounds, largeRainMinRate, largeRainMaxRate,
					largeRainCount, largeRainTexture, getVertexBufferManager());
			largeRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			largeRainLayer.addModifier(new DefaultModifier());
			largeRainLayer.addModifier(new ScaleModifier(2.0F));
			largeRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));
			rainScene.attachChild(largeRainLayer);

			mediumRainMinRate = 5;
			mediumRainMaxRate = 10;
			mediumRainCount = 100;
			rainScene.detachChild(mediumRainLayer);
			mediumRainLayer = new ParticleEmitter(rainBounds, mediumRainMinRate,
					mediumRainMaxRate, mediumRainCount, mediumRainTexture, getVertexBufferManager());
			mediumRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			mediumRainLayer.addModifier(new DefaultModifier());
			mediumRainLayer.addModifier(new ScaleModifier(2.0F));
			mediumRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));
			rainScene.attachChild(mediumRainLayer);
			smallRainMinRate = 3;
			smallRainMaxRate = 6;
			smallRainCount = 60;
			rainScene.detachChild(smallRainLayer);
			smallRainLayer = new ParticleEmitter(rainBounds, smallRainMinRate, smallRainMaxRate, smallRainCount,
					smallRainTexture, getVertexBufferManager());
			smallRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			smallRainLayer.addModifier(new DefaultModifier());
			smallRainLayer.addModifier(new ScaleModifier(2.0F));
			smallRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));
			rainScene.attachChild(smallRainLayer);
			// In the low branch the streak emitter gets ScaleModifier 2.0, against 1.5 in the
			// normal and high branches.
			streakMinRate = 6;
			streakMaxRate = 15;
			streakCount = 20;
			rainScene.detachChild(streakLayer);
			streakLayer = new ParticleEmitter(streakBoundsDefault, streakMinRate, streakMaxRate, streakCount,
					streakTexture, getVertexBufferManager());
			streakLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			streakLayer.addModifier(new ScaleModifier(2.0F));
			streakLayer.addModifier(new AlphaModifier(0.1F, 1.0F));
			streakLayer.addModifier(new ColorModifier(0.0F, 1.0F, 0.0F,
					0.3F));
			streakLayer.addModifier(new ColorModifier(1.0F, 2.0F, 0.3F,
					0.6F));
			streakLayer.addModifier(new TimedModifier(0.0F, 1.0F, 1.0F,1.0F));
			streakLayer.addModifier(new TimedModifier(1.0F, 2.0F, 1.0F,0.0F));
			rainScene.attachChild(streakLayer);
		} else if (rainDensityOption.equalsIgnoreCase("normal")) {
			rainScene.detachChild(largeRainLayer);
			largeRainMinRate = 45;
			largeRainMaxRate = 50;
			largeRainCount = 600;
			largeRainLayer = new ParticleEmitter(rainBounds, largeRainMinRate, largeRainMaxRate, largeRainCount,
					largeRainTexture, getVertexBufferManager());
			largeRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			largeRainLayer.addModifier(new DefaultModifier());
			largeRainLayer.addModifier(new ScaleModifier(2.0F));
			largeRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));
			rainScene.attachChild(largeRainLayer);
			mediumRainMinRate = 20;
			mediumRainMaxRate = 30;
			mediumRainCount = 400;
			rainScene.detachChild(mediumRainLayer);
			mediumRainLayer = new ParticleEmitter(rainBounds, mediumRainMinRate, mediumRainMaxRate, mediumRainCount,
					mediumRainTexture, getVertexBufferManager());
			mediumRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			mediumRainLayer.addModifier(new DefaultModifier());
			mediumRainLayer.addModifier(new ScaleModifier(2.0F));
			mediumRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));
			rainScene.attachChild(mediumRainLayer);
			smallRainMinRate = 5;
			smallRainMaxRate = 10;
			smallRainCount = 100;
			rainScene.detachChild(smallRainLayer);
			smallRainLayer = new ParticleEmitter(rainBounds, smallRainMinRate, smallRainMaxRate, smallRainCount,
					smallRainTexture, getVertexBufferManager());
			smallRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			smallRainLayer.addModifier(new DefaultModifier());
			smallRainLayer.addModifier(new ScaleModifier(2.0F));
			smallRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));
			rainScene.attachChild(smallRainLayer);
			streakMinRate = 20;
			streakMaxRate = 30;
			streakCount = 60;
			rainScene.detachChild(streakLayer);
			streakLayer = new ParticleEmitter(streakBoundsDefault, streakMinRate, streakMaxRate, streakCount,
					streakTexture, getVertexBufferManager());
			streakLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			streakLayer.addModifier(new ScaleModifier(1.5F));
			streakLayer.addModifier(new AlphaModifier(0.1F, 1.0F));
			streakLayer.addModifier(new ColorModifier(0.0F, 1.0F, 0.0F,
					0.3F));
			streakLayer.addModifier(new ColorModifier(1.0F, 2.0F, 0.3F,
					0.6F));
			streakLayer.addModifier(new TimedModifier(0.0F, 1.0F, 1.0F,1.0F));
			streakLayer.addModifier(new TimedModifier(1.0F, 2.0F, 1.0F,-1.0F));
			rainScene.attachChild(streakLayer);
		} else if (rainDensityOption.equalsIgnoreCase("high")) {
			rainScene.detachChild(largeRainLayer);
			largeRainMinRate = 90;
			largeRainMaxRate = 100;
			largeRainCount = 900;
			largeRainLayer = new ParticleEmitter(rainBounds, largeRainMinRate, largeRainMaxRate, largeRainCount,
					largeRainTexture, getVertexBufferManager());
			largeRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			largeRainLayer.addModifier(new DefaultModifier());
			largeRainLayer.addModifier(new ScaleModifier(2.0F));
			largeRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));
			rainScene.attachChild(largeRainLayer);
			mediumRainMinRate = 40;
			mediumRainMaxRate = 60;
			mediumRainCount = 600;
			rainScene.detachChild(mediumRainLayer);
			mediumRainLayer = new ParticleEmitter(rainBounds, mediumRainMinRate, mediumRainMaxRate, mediumRainCount,
					mediumRainTexture, getVertexBufferManager());
			mediumRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			mediumRainLayer.addModifier(new DefaultModifier());
			mediumRainLayer.addModifier(new ScaleModifier(2.0F));
			mediumRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));
			rainScene.attachChild(mediumRainLayer);
			smallRainMinRate = 20;
			smallRainMaxRate = 40;
			smallRainCount = 300;
			rainScene.detachChild(smallRainLayer);
			smallRainLayer = new ParticleEmitter(rainBounds, smallRainMinRate, smallRainMaxRate, smallRainCount,
					smallRainTexture, getVertexBufferManager());
			smallRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			smallRainLayer.addModifier(new DefaultModifier());
			smallRainLayer.addModifier(new ScaleModifier(2.0F));
			smallRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));
			rainScene.attachChild(smallRainLayer);
			streakMinRate = 70;
			streakMaxRate = 100;
			streakCount = 200;
			rainScene.detachChild(streakLayer);
			streakLayer = new ParticleEmitter(streakBoundsDefault, streakMinRate, streakMaxRate, streakCount,
					streakTexture, getVertexBufferManager());
			streakLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			streakLayer.addModifier(new ScaleModifier(1.5F));
			streakLayer.addModifier(new AlphaModifier(0.1F, 1.0F));
			streakLayer.addModifier(new ColorModifier(0.0F, 1.0F, 0.0F,
					0.4F));
			streakLayer.addModifier(new ColorModifier(1.0F, 2.0F, 0.4F,
					0.7F));
			streakLayer.addModifier(new TimedModifier(0.0F, 1.0F, 1.0F,1.0F));
			streakLayer.addModifier(new TimedModifier(1.0F, 2.0F, 1.0F,-1.0F));
			rainScene.attachChild(streakLayer);
		}
	}

	/**
	 * Rebuilds the three droplet emitters for the chosen density, all spawning in dropletBounds,
	 * using the same detach, rebuild and attach pattern as applyRainDensity. Low gives rates 1–2
	 * with 6 particles each. Normal gives 2–4, 2–3 and 1–3 with 12 each, and high gives 4–6 with
	 * 18 each. The splash and mist emitters are not rebuilt here. There is no null check, so
	 * rainScene must exist.
	 */
	public void applyDropDensity() {
		if (dropDensityOption.equalsIgnoreCase("low")) {
			rainScene.detachChild(dropletALayer);
			dropletAMinRate = 1;
			dropletAMaxRate = 2;
			dropletACount = 6;
			dropletALayer = new ParticleEmitter(dropletBounds,
					dropletAMinRate, dropletAMaxRate, dropletACount, dropletATexture, getVertexBufferManager());
			dropletALayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			dropletALayer.addModifier(new DefaultModifier());
			dropletALayer.addModifier(new ScaleModifier(6.0F));
			dropletALayer.addModifier(new AlphaModifier(0.3F, 1.0F));
			dropletALayer.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F,
					0.0F));
			rainScene.attachChild(dropletALayer);
			dropletBMinRate = 1;
			dropletBMaxRate = 2;
			dropletBCount = 6;
			rainScene.detachChild(dropletBLayer);
			dropletBLayer = new ParticleEmitter(dropletBounds, dropletBMinRate, dropletBMaxRate, dropletBCount,
					dropletBTexture, getVertexBufferManager());
			dropletBLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			dropletBLayer.addModifier(new DefaultModifier());
			dropletBLayer.addModifier(new ScaleModifier(6.0F));
			dropletBLayer.addModifier(new AlphaModifier(0.3F, 1.0F));
			dropletBLayer.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F,
					0.0F));
			rainScene.attachChild(dropletBLayer);
			dropletCMinRate = 1;
			dropletCMaxRate = 2;
			dropletCCount = 6;
			rainScene.detachChild(dropletCLayer);
			dropletCLayer = new ParticleEmitter(dropletBounds, dropletCMinRate, dropletCMaxRate, dropletCCount,
					dropletCTexture, getVertexBufferManager());
			dropletCLayer
			.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			dropletCLayer.addModifier(new DefaultModifier());
			dropletCLayer.addModifier(new ScaleModifier(6.0F));
			// Droplet C starts from a higher alpha bound, 0.6 against 0.3 for A and B. This holds
			// in every branch and in onCreateScene.
			dropletCLayer.addModifier(new AlphaModifier(0.6F, 1.0F));
			dropletCLayer.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F,
					0.0F));
			rainScene.attachChild(dropletCLayer);
		} else if (dropDensityOption.equalsIgnoreCase("normal")) {
			rainScene.detachChild(dropletALayer);
			dropletAMinRate = 2;
			dropletAMaxRate = 4;
			dropletACount = 12;
			dropletALayer = new ParticleEmitter(dropletBounds, dropletAMinRate, dropletAMaxRate, dropletACount,
					dropletATexture, getVertexBufferManager());
			dropletALayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			dropletALayer.addModifier(new DefaultModifier());
			dropletALayer.addModifier(new ScaleModifier(6.0F));
			dropletALayer.addModifier(new AlphaModifier(0.3F, 1.0F));
			dropletALayer.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F,
					0.0F));
			rainScene.attachChild(dropletALayer);
			dropletBMinRate = 2;
			dropletBMaxRate = 3;
			dropletBCount = 12;
			rainScene.detachChild(dropletBLayer);
			dropletBLayer = new ParticleEmitter(dropletBounds, dropletBMinRate, dropletBMaxRate, dropletBCount,
					dropletBTexture, getVertexBufferManager());
			dropletBLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			dropletBLayer.addModifier(new DefaultModifier());
			dropletBLayer.addModifier(new ScaleModifier(6.0F));
			dropletBLayer.addModifier(new AlphaModifier(0.3F, 1.0F));
			dropletBLayer.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F,
					0.0F));
			rainScene.attachChild(dropletBLayer);
			dropletCMinRate = 1;
			dropletCMaxRate = 3;
			dropletCCount = 12;
			rainScene.detachChild(dropletCLayer);
			dropletCLayer = new ParticleEmitter(dropletBounds, dropletCMinRate, dropletCMaxRate, dropletCCount,
					dropletCTexture, getVertexBufferManager());
			dropletCLayer
			.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			dropletCLayer.addModifier(new DefaultModifier());
			dropletCLayer.addModifier(new ScaleModifier(6.0F));
			dropletCLayer.addModifier(new AlphaModifier(0.6F, 1.0F));
			dropletCLayer.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F,
					0.0F));
			rainScene.attachChild(dropletCLayer);
		} else if (dropDensityOption.equalsIgnoreCase("high")) {
			rainScene.detachChild(dropletALayer);
			dropletAMinRate = 4;
			dropletAMaxRate = 6;
			dropletACount = 18;
			dropletALayer = new ParticleEmitter(dropletBounds, dropletAMinRate, dropletAMaxRate, dropletACount,
					dropletATexture, getVertexBufferManager());
			dropletALayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			dropletALayer.addModifier(new DefaultModifier());
			dropletALayer.addModifier(new ScaleModifier(6.0F));
			dropletALayer.addModifier(new AlphaModifier(0.3F, 1.0F));
			dropletALayer.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F,
					0.0F));
			rainScene.attachChild(dropletALayer);
			dropletBMinRate = 4;
			dropletBMaxRate = 6;
			dropletBCount = 18;
			rainScene.detachChild(dropletBLayer);
			dropletBLayer = new ParticleEmitter(dropletBounds, dropletBMinRate, dropletBMaxRate, dropletBCount,
					dropletBTexture, getVertexBufferManager());
			dropletBLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			dropletBLayer.addModifier(new DefaultModifier());
			dropletBLayer.addModifier(new ScaleModifier(6.0F));
			dropletBLayer.addModifier(new AlphaModifier(0.3F, 1.0F));
			dropletBLayer.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F,
					0.0F));
			rainScene.attachChild(dropletBLayer);
			dropletCMinRate = 4;
			dropletCMaxRate = 6;
			dropletCCount = 18;
			rainScene.detachChild(dropletCLayer);
			dropletCLayer = new ParticleEmitter(dropletBounds, dropletCMinRate, dropletCMaxRate, dropletCCount,
					dropletCTexture, getVertexBufferManager());
			dropletCLayer
			.setBlendFunction(GLES20.GL_SRC_ALPHA,
					GLES20.GL_ONE);
			dropletCLayer.addModifier(new DefaultModifier());
			dropletCLayer.addModifier(new ScaleModifier(6.0F));
			dropletCLayer.addModifier(new AlphaModifier(0.6F, 1.0F));
			dropletCLayer.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F,
					0.0F));
			rainScene.attachChild(dropletCLayer);
		}
	}

	/**
	 * Swaps the speed preset on each droplet emitter in three steps: remove the preset recorded in
	 * the field, record the preset for the option, and add it. On the first call the fields are
	 * null, and null is what removeParams receives. This must run after applyDropDensity because
	 * it acts on whatever emitters the layer fields hold. An unmatched option changes no preset.
	 */
	public void applyDropSpeed() {
		if (dropSpeedOption.equalsIgnoreCase("slow")) {
			dropletALayer.removeParams(dropletASpeed);
			dropletASpeed = dropletASlowPreset;
			dropletALayer.addParams(dropletASpeed);
			dropletBLayer.removeParams(dropletBSpeed);
			dropletBSpeed = dropletBSlowPreset;
			dropletBLayer.addParams(dropletBSpeed);
			dropletCLayer.removeParams(dropletCSpeed);
			dropletCSpeed = dropletCSlowPreset;
			dropletCLayer.addParams(dropletCSpeed);
		} else if (dropSpeedOption.equalsIgnoreCase("normal")) {
			dropletALayer.removeParams(dropletASpeed);
			dropletASpeed = dropletANormalPreset;
			dropletALayer.addParams(dropletASpeed);
			dropletBLayer.removeParams(dropletBSpeed);
			dropletBSpeed = dropletBNormalPreset;
			dropletBLayer.addParams(dropletBSpeed);
			dropletCLayer.removeParams(dropletCSpeed);
			dropletCSpeed = dropletCNormalPreset;
			dropletCLayer.addParams(dropletCSpeed);
		} else if (dropSpeedOption.equalsIgnoreCase("fast")) {
			dropletALayer.removeParams(dropletASpeed);
			dropletASpeed = dropletAFastPreset;
			dropletALayer.addParams(dropletASpeed);
			dropletBLayer.removeParams(dropletBSpeed);
			dropletBSpeed = dropletBFastPreset;
			dropletBLayer.addParams(dropletBSpeed);
			dropletCLayer.removeParams(dropletCSpeed);
			dropletCSpeed = dropletCFastPreset;
			dropletCLayer.addParams(dropletCSpeed);
		}
	}

	/**
	 * Follows the same pattern as applyDropSpeed for the large, medium and small rain emitters.
	 * The streak emitter gets no speed preset. For example, "fast" puts 500–550, 1000–1100 and
	 * 1800–1900 on large, medium and small rain, so the smaller drops get the larger values.
	 */
	public void applyRainSpeed() {
		if (rainSpeedOption.equalsIgnoreCase("slow")) {
			largeRainLayer.removeParams(largeRainSpeed);
			largeRainSpeed = largeRainSlowPreset;
			largeRainLayer.addParams(largeRainSpeed);
			mediumRainLayer.removeParams(mediumRainSpeed);
			mediumRainSpeed = mediumRainSlowPreset;
			mediumRainLayer.addParams(mediumRainSpeed);
			smallRainLayer.removeParams(smallRainSpeed);
			smallRainSpeed = smallRainSlowPreset;
			smallRainLayer.addParams(smallRainSpeed);
		} else if (rainSpeedOption.equalsIgnoreCase("normal")) {
			largeRainLayer.removeParams(largeRainSpeed);
			largeRainSpeed = largeRainNormalPreset;
			largeRainLayer.addParams(largeRainSpeed);
			mediumRainLayer.removeParams(mediumRainSpeed);
			mediumRainSpeed = mediumRainNormalPreset;
			mediumRainLayer.addParams(mediumRainSpeed);
			smallRainLayer.removeParams(smallRainSpeed);
			smallRainSpeed = smallRainNormalPreset;
			smallRainLayer.addParams(smallRainSpeed);
		} else if (rainSpeedOption.equalsIgnoreCase("fast")) {
			largeRainLayer.removeParams(largeRainSpeed);
			largeRainSpeed = largeRainFastPreset;
			largeRainLayer.addParams(largeRainSpeed);
			mediumRainLayer.removeParams(mediumRainSpeed);
			mediumRainSpeed = mediumRainFastPreset;
			mediumRainLayer.addParams(mediumRainSpeed);
			smallRainLayer.removeParams(smallRainSpeed);
			smallRainSpeed = smallRainFastPreset;
			smallRainLayer.addParams(smallRainSpeed);
		}
	}

	/**
	 * Loads ten particle textures and every numbered background, then signals the callback. The
	 * sources are created first, sprites are made from them, and then each source is loaded. The
	 * atlas receives every background and is loaded once at the end.
	 */
	@Override
	public void onCreateResources(LifecycleCallbacks.ResourcesCallback callback) {
		// If a constructor throws, the exception is printed and the method carries on. Any source
		// not yet created keeps its previous value, which is null on a first run, and is still
		// passed on below.
		try {
			textureSource10 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e10.png", TextureOptions.DEFAULT);
			textureSource1 = new TextureLoader(getTextureManager(),getAssets(), "gfx/e1.png", TextureOptions.DEFAULT);
			textureSource2 = new TextureLoader(getTextureManager(),getAssets(), "gfx/e2.png", TextureOptions.DEFAULT);
			textureSource3 = new TextureLoader(getTextureManager(),getAssets(), "gfx/e3.png", TextureOptions.DEFAULT);
			textureSource4 = new TextureLoader(getTextureManager(),getAssets(), "gfx/e4.png", TextureOptions.DEFAULT);
			textureSource5 = new TextureLoader(getTextureManager(),getAssets(), "gfx/e5.png", TextureOptions.DEFAULT);
			textureSource6 = new TextureLoader(getTextureManager(),getAssets(), "gfx/e6.png", TextureOptions.DEFAULT);
			textureSource7 = new TextureLoader(getTextureManager(),getAssets(), "gfx/e7.png", TextureOptions.DEFAULT);
			textureSource8 = new TextureLoader(getTextureManager(),getAssets(), "gfx/e8.png", TextureOptions.DEFAULT);
			textureSource9 = new TextureLoader(getTextureManager(),getAssets(), "gfx/e9.png", TextureOptions.DEFAULT);
		} catch (IOException e) {
			e.printStackTrace();
		}

		streakTexture = SpriteFactory.createSprite(this.textureSource10);
		largeRainTexture = SpriteFactory.createSprite(this.textureSource1);
		mediumRainTexture = SpriteFactory.createSprite(this.textureSource2);
		smallRainTexture = SpriteFactory.createSprite(this.textureSource3);
		dropletATexture = SpriteFactory.createSprite(this.textureSource4);
		dropletBTexture = SpriteFactory.createSprite(this.textureSource5);
		dropletCTexture = SpriteFactory.createSprite(this.textureSource6);
		splashTexture = SpriteFactory.createSprite(this.textureSource7);
		rippleTexture = SpriteFactory.createSprite(this.textureSource8);
		mistTexture = SpriteFactory.createSprite(this.textureSource9);

		// Each source is loaded only after its sprite has been made from it.
		textureSource10.load();
		textureSource1.load();
		textureSource2.load();
		textureSource3.load();
		textureSource4.load();
		textureSource5.load();
		textureSource6.load();
		textureSource7.load();
		textureSource8.load();
		textureSource9.load();

		// Every background image is packed into this one 1100×1100 atlas. Each createFromAsset call
		// places its image at position 0,0.
		atlas = new TextureAtlas(getTextureManager(), 1100, 1100, TextureOptions.ATLAS);

		// A new map is made on each call, so a second call drops the earlier entries.
		backgroundTextures = new HashMap<String, Sprite>();

		// Background images are numbered from 1
		int index = 0;
		// Keys run from bg1 to bgN inclusive, where N is MyApplication.backgroundCount. With a
		// count of 3 the loop adds bg1, bg2 and bg3; with a count of 0 or less the map stays
		// empty. Each image is read from gfx/bgN.jpg.
		while (index < MyApplication.backgroundCount) {
			index++;
			backgroundTextures.put("bg" + index, SpriteLoader.createFromAsset(atlas, this, "gfx/bg" + index + ".jpg", 0, 0));
		}

		// Loaded once, after every background has been placed.
		atlas.load();
		// Called last, after every texture source and the atlas have been loaded.
		callback.onResourcesCreated();
	}

	/**
	 * Turns on dithering in the render options before the Renderer is built from them.
	 */
	@Override
	public Renderer createEngine(ScreenConfig options) {
		options.getRenderOptions().setDithering(true);
		return new Renderer(options);
	}

	/**
	 * Builds every emitter and the background, then hands the scene to the callback. The emitters
	 * are attached to a node only later, in onPopulateScene. Rain emitters take their rates and
	 * counts from the fields, which hold the normal-density values on a first run, while the
	 * droplet, splash and mist emitters use literal values.
	 */
	@Override
	public void onCreateScene(LifecycleCallbacks.SceneCallback callback) {
		// Adds a frame counter to the engine's update handlers.
		engine.registerUpdateHandler(new FrameCounter());
		gameScene = new Scene();

		// This first streak emitter has two ColorModifiers but no TimedModifier. The streak
		// emitters built by applyRainDensity add two.
		streakLayer = new ParticleEmitter(streakBoundsDefault, streakMinRate, streakMaxRate, streakCount,
				streakTexture, getVertexBufferManager());
		streakLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE);
		streakLayer.addModifier(new ScaleModifier(2.0F));
		streakLayer.addModifier(new AlphaModifier(0.1F, 1.0F));
		streakLayer
		.addModifier(new ColorModifier(0.0F, 1.0F, 0.0F, 0.3F));
		streakLayer.addModifier(new ColorModifier(1.0F, 2.0F, 0.3F,
				0.5F));

		largeRainLayer = new ParticleEmitter(rainBounds, largeRainMinRate, largeRainMaxRate, largeRainCount,
				largeRainTexture, getVertexBufferManager());
		largeRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE);
		largeRainLayer.addModifier(new DefaultModifier());
		largeRainLayer.addModifier(new ScaleModifier(2.0F));
		largeRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));

		mediumRainLayer = new ParticleEmitter(rainBounds, mediumRainMinRate, mediumRainMaxRate, mediumRainCount,
				mediumRainTexture, getVertexBufferManager());
		mediumRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE);
		mediumRainLayer.addModifier(new DefaultModifier());
		mediumRainLayer.addModifier(new ScaleModifier(2.0F));
		mediumRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));

		smallRainLayer = new ParticleEmitter(rainBounds, smallRainMinRate, smallRainMaxRate, smallRainCount,
				smallRainTexture, getVertexBufferManager());
		smallRainLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE);
		smallRainLayer.addModifier(new DefaultModifier());
		smallRainLayer.addModifier(new ScaleModifier(2.0F));
		smallRainLayer.addModifier(new SizeModifier(0.0F, 0.0F, 11.0F, 13.0F));

		dropletALayer = new ParticleEmitter(dropletBounds, 2.0F, 4.0F,
				12, dropletATexture, getVertexBufferManager());
		dropletALayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE);
		dropletALayer.addModifier(new DefaultModifier());
		dropletALayer.addModifier(new ScaleModifier(6.0F));
		dropletALayer.addModifier(new AlphaModifier(0.3F, 1.0F));
		dropletALayer
		.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F, 0.0F));

		dropletBLayer = new ParticleEmitter(dropletBounds, 2.0F, 3.0F,
				12, dropletBTexture, getVertexBufferManager());
		dropletBLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE);
		dropletBLayer.addModifier(new DefaultModifier());
		dropletBLayer.addModifier(new ScaleModifier(6.0F));
		dropletBLayer.addModifier(new AlphaModifier(0.3F, 1.0F));
		dropletBLayer
		.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F, 0.0F));

		dropletCLayer = new ParticleEmitter(dropletBounds, 1.0F, 3.0F,
				12, dropletCTexture, getVertexBufferManager());
		dropletCLayer
		.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
		dropletCLayer.addModifier(new DefaultModifier());
		dropletCLayer.addModifier(new ScaleModifier(6.0F));
		dropletCLayer.addModifier(new AlphaModifier(0.6F, 1.0F));
		dropletCLayer
		.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F, 0.0F));

		// The splash, ripple and mist emitters are built only here. The density methods never
		// rebuild them, so their rates and counts stay fixed whatever the options say.
		splashLayerA = new ParticleEmitter(dropletBounds, 2.0F, 8.0F, 25,
				splashTexture, getVertexBufferManager());
		splashLayerA.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE);
		splashLayerA.addModifier(new ScaleModifier(10.0F));
		splashLayerA.addModifier(new AlphaModifier(0.3F, 1.0F));
		splashLayerA.addModifier(new TimedModifier(0.0F, 10.0F, 1.0F,0.0F));

		splashLayerB = new ParticleEmitter(dropletBounds, 2.0F, 8.0F,
				25, rippleTexture, getVertexBufferManager());
		splashLayerB.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE);
		splashLayerB.addModifier(new ScaleModifier(8.0F));
		splashLayerB.addModifier(new AlphaModifier(0.3F, 1.0F));
		splashLayerB.addModifier(new TimedModifier(0.0F, 8.0F, 1.0F,0.0F));

		mistLayer = new ParticleEmitter(dropletBounds, 2.0F, 4.0F, 18,
				mistTexture, getVertexBufferManager());
		mistLayer.setBlendFunction(GLES20.GL_SRC_ALPHA,
				GLES20.GL_ONE);
		mistLayer.addModifier(new ScaleModifier(6.0F));
		mistLayer.addModifier(new AlphaModifier(0.3F, 1.0F));
		mistLayer
		.addModifier(new TimedModifier(0.0F, 6.0F, 1.0F, 0.0F));

		skyColor = new Color(0.59607846F, 0.83137256F, 0.8627451F);

		// Reads the same options as onResumeGame, because the background sprite built below is
		// chosen by backgroundName.
		preferences = getSharedPreferences(Activity_MainWallpaper.prefsName, Context.MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(this);
		onSharedPreferenceChanged(preferences,null);
		backgroundName = preferences.getString("optionBackground", getString(R.string.firstPicture));
		rainSpeedOption = preferences.getString("optionRainSpeed", getString(R.string.firstRainSpeed));
		rainDensityOption = preferences.getString("optionRainDensity", getString(R.string.firstRainDensity));
		dropSpeedOption = preferences.getString("optionRainDropsSpeed", getString(R.string.firstRainDropsSpeed));
		dropDensityOption = preferences.getString("optionRainDropsDensity",	getString(R.string.firstRainDropsDensity));

		DisplayMetrics metrics = new DisplayMetrics();
		((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		// A display taller than wide places the background at -270, -50, and any other shape,
		// including a square one, places it at -50, -270. backgroundName must be a key of
		// backgroundTextures such as "bg1"; otherwise get returns null.
		if (screenHeight > screenWidth) {
			backgroundSprite = new BackgroundLayer(-270.0F, -50.0F,
					backgroundTextures.get(backgroundName),
					getVertexBufferManager());
		} else {
			backgroundSprite = new BackgroundLayer(-50.0F, -270.0F,
					backgroundTextures.get(backgroundName),
					getVertexBufferManager());
		}

		// Adds backgroundSprite as a layer of skyColor, the object that onAccelerationChanged
		// later shifts with setOffset.
		skyColor.addLayer(new Color.Layer(0.1F, 0.1F, backgroundSprite));
		gameScene.setBackground(skyColor);
		gameScene.setBackgroundEnabled(true);

		// Passed on only after the background has been set and enabled.
		callback.onSceneCreated(gameScene);
	}

	/**
	 * Groups all ten emitters under one new node and attaches that node to the scene. It reads the
	 * emitter fields, so onCreateScene must have built them first. This is also where rainScene
	 * first exists, and applyRainDensity, applyDropDensity and onConfigurationChanged all depend
	 * on it.
	 */
	@Override
	public void onPopulateScene(Scene scene, LifecycleCallbacks.PopulateCallback callback) {
		rainScene = new SceneNode();
		rainScene.attachChild(largeRainLayer);

		rainScene.attachChild(mediumRainLayer);

		rainScene.attachChild(smallRainLayer);

		rainScene.attachChild(dropletALayer);
		rainScene.attachChild(dropletBLayer);
		rainScene.attachChild(dropletCLayer);

		rainScene.attachChild(splashLayerA);
		rainScene.attachChild(splashLayerB);

		rainScene.attachChild(mistLayer);

		// The streak emitter is attached last of the ten. applyRainDensity may later detach it and
		// attach a new one.
		rainScene.attachChild(streakLayer);

		gameScene.attachChild(rainScene);

		callback.onPopulateSceneFinished();
	}

	/**
	 * Empty. Option changes take effect only when onResumeGame runs again.
	 */
	@Override
	public void onSharedPreferenceChanged( SharedPreferences sharedPreferences, String key) {
	}

	/**
	 * Touches are received and ignored.
	 */
	@Override
	public void onTouchEvent( MotionEvent motionEvent) {
	}

	/**
	 * Rounds through the decimal text of the float, not its binary value, so 0.15F is handled as
	 * exactly 0.15. Half-down rounding: with 2 decimals, 0.125 becomes 0.12
	 * and 0.126 becomes 0.13. A null value throws when it is unboxed.
	 */
	public static Float roundToDecimals( int decimals, Float value) {
		// Float.toString gives the shortest decimal text that identifies the float, so 0.15F
		// becomes "0.15" rather than its longer binary expansion.
		BigDecimal decimal = new BigDecimal(Float.toString(value.floatValue()));
		decimal = decimal.setScale(decimals, BigDecimal.ROUND_HALF_DOWN);
		// The result is turned back into a float, so it is the float nearest to the rounded
		// decimal; 0.12 comes back as the float closest to 0.12.
		return decimal.floatValue();
	}

	/**
	 * Called on every acceleration event, so it reports the live display rotation rather than the
	 * orientation recorded at startup.
	 */
	public String getOrientationName( Context context) {
		// Display rotations 0, 90 and 180 map to the named cases. Rotation 270, and any other value,
		// falls to "reverse landscape". The result is also cached in orientationName.
		switch (((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation()) {
		case Surface.ROTATION_0:
			orientationName = "portrait";
			return orientationName;
		case Surface.ROTATION_90:
			orientationName = "landscape";
			return orientationName;
		case Surface.ROTATION_180:
			orientationName = "reverse portrait";
			return orientationName;
		default:
			orientationName = "reverse landscape";
		}
		return orientationName;
	}

	/**
	 * Accuracy changes are ignored.
	 */
	@Override
	public void onAccelerationAccuracyChanged( AccelerationData event) {
	}

	/**
	 * Turns tilt into a background offset. Readings are rounded to two decimals and put into
	 * screen axes, and the offset is updated only when both values exceed 0.15 in size. For
	 * example, a previous accepted reading of 0.2, 0.3 and a new one of 0.3, -0.2 give an offset
	 * of (0.5 × 17, 0.1 × 17) = (8.5, 1.7).
	 */
	@Override
	public void onAccelerationChanged( AccelerationData event) {
		// Sets accuracy 1 on each event before any value is read from it.
		event.setAccuracy(1);

		// The orientation is looked up on every event, so a rotation takes effect at the next
		// reading.
		orientationName = getOrientationName(this);
		// Only "portrait" keeps the axes as they are. Landscape and both reverse orientations swap
		// X and Y without changing their signs.
		if (orientationName.equalsIgnoreCase("portrait")) {
			tiltX = roundToDecimals(2, event.getX()).floatValue();
			tiltY = roundToDecimals(2, event.getY()).floatValue();
		} else {
			tiltX = roundToDecimals(2, event.getY()).floatValue();
			tiltY = roundToDecimals(2, event.getX()).floatValue();
		}
		// Shift the parallax background only when both axes are tilted past the dead zone
		if (((tiltX > 0.15 && tiltY > 0.15) || (tiltX > 0.15 && tiltY < -0.15))
				|| ((tiltX < -0.15 && tiltY < -0.15) || (tiltX < -0.15 && tiltY > 0.15))) {
			// Uses the sum of the previous accepted reading and this one, so the offset equals 34
			// times their mean.
			skyColor.setOffset((lastTiltX + tiltX) * 17.0F, (lastTiltY + tiltY) * 17.0F);
			// Stored only when the dead-zone test passes, so readings inside the dead zone never
			// enter the next sum.
			lastTiltX = tiltX;
			lastTiltY = tiltY;
		}
	}
}
