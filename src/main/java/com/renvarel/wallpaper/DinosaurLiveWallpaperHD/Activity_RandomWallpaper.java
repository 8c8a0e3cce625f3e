/*
 * Runs an animated wallpaper of eight particle emitters drawn over a background picture that
 * shifts as the device tilts. createEngineOptions sizes the scene from the screen's shape.
 * onCreateResources loads the eight particle textures and every numbered background into one
 * atlas. onCreateScene builds the emitters and the background layer, and onPopulateScene hangs the
 * emitters under sceneGroup; each step uses fields the one before it fills, so they must run in
 * that order. onResumeGame re-reads the shared preferences, rebuilds the emitters for the chosen
 * density and then swaps in the chosen speed range, while onAccelerationChanged and
 * onConfigurationChanged move and rescale the picture.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.opengl.GLES20;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.WindowManager;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.HashMap;

import unnamed.AccelerationData;
import unnamed.AccelerationListener;
import unnamed.AccelerationInitializer;
import unnamed.AlphaInitializer;
import unnamed.AlphaModifier;
import unnamed.Resolution;
import unnamed.BackgroundLayer;
import unnamed.BaseWallpaperService;
import unnamed.Color;
import unnamed.EmitterParams;
import unnamed.FrameCounter;
import unnamed.LifecycleCallbacks;
import unnamed.LifetimeInitializer;
import unnamed.ParticleEmitter;
import unnamed.RenderConfig;
import unnamed.Renderer;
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
 * The service is its own listener for acceleration, preference and touch events. Only acceleration
 * updates do any work, through onAccelerationChanged; the preference and touch callbacks have
 * empty bodies, and preferences are read directly in onResumeGame and onCreateScene instead.
 */
@SuppressLint("WrongConstant")
public class Activity_RandomWallpaper extends BaseWallpaperService
  implements AccelerationListener, SharedPreferences.OnSharedPreferenceChangeListener, TouchEventListener
{
  /**
   * Holds 1 when the engine was configured for a wider-than-tall screen and 0 otherwise, as set by
   * createEngineOptions. onConfigurationChanged compares the new orientation against it to choose
   * between resetting the scale and stretching the scene. Being static, it is shared by every
   * instance of this class.
   */
  public static int orientationMode;
  /**
   * Built in onCreateScene from the background picture chosen in preferences and added as a layer
   * of clearColor. onConfigurationChanged scales it by the same factors as sceneGroup so the
   * picture and the particles stay aligned.
   */
  public BackgroundLayer backgroundSprite;
  /**
   * Maps the keys "bg1" through "bgN", where N is MyApplication.backgroundCount, to the pictures
   * placed in the atlas by onCreateResources. The saved background name is used directly as the
   * lookup key, so a stored name outside that set finds no entry.
   */
  public HashMap<String, Sprite> backgroundTextures;
  public String backgroundName;
  /**
   * Both switches start null and are first assigned in onResumeGame, each defaulting to true.
   * applySnowDensity unboxes particlesEnabled, so it depends on that assignment having happened
   * first.
   */
  public Boolean parallaxEnabled;
  public Boolean particlesEnabled;
  public Viewport camera;
  /**
   * Serves as the scene background. onCreateScene adds backgroundSprite to it as a layer, and
   * onAccelerationChanged shifts it through setOffset as the device tilts.
   */
  public Color clearColor;
  /**
   * Textures for the eight particle images gfx/e1.png to gfx/e8.png, created and loaded in
   * onCreateResources; each one backs the flakeSprite with the same number.
   */
  public RenderConfig flakeTexture1;
  public RenderConfig flakeTexture2;
  public RenderConfig flakeTexture3;
  public RenderConfig flakeTexture4;
  public RenderConfig flakeTexture5;
  public RenderConfig flakeTexture6;
  public RenderConfig flakeTexture7;
  public RenderConfig flakeTexture8;
  /**
   * The eight particle systems. onCreateScene builds the first set, and applySnowDensity detaches
   * and replaces every one whenever the density option changes, so a reference to an old emitter
   * kept elsewhere no longer matches what is attached to sceneGroup.
   */
  public ParticleEmitter emitter1;
  public ParticleEmitter emitter2;
  public ParticleEmitter emitter3;
  public ParticleEmitter emitter4;
  public ParticleEmitter emitter5;
  public ParticleEmitter emitter6;
  public ParticleEmitter emitter7;
  public ParticleEmitter emitter8;
  
  //normal range 
    public EmitterParams<SceneNode> normalRange1 = new EmitterParams(-70, 70, -50, 50); 
    /**
     * Each emitter gets its own instance of every speed preset, so removeInitializer in
     * applySnowSpeed targets exactly the object that was added to that emitter. Across the three
     * groups only the last pair of numbers differs: ±10 for slow, ±50 for normal and ±100 for
     * fast. The first pair stays at -70 to 70 in all of them.
     */
    public EmitterParams<SceneNode> normalRange2 = new EmitterParams(-70, 70, -50, 50); 
    public EmitterParams<SceneNode> normalRange3 = new EmitterParams(-70, 70, -50, 50); 
    public EmitterParams<SceneNode> normalRange4 = new EmitterParams(-70, 70, -50, 50); 
    public EmitterParams<SceneNode> normalRange5 = new EmitterParams(-70, 70, -50, 50); 
    public EmitterParams<SceneNode> normalRange6 = new EmitterParams(-70, 70, -50, 50); 
    public EmitterParams<SceneNode> normalRange7 = new EmitterParams(-70, 70, -50, 50); 
    public EmitterParams<SceneNode> normalRange8 = new EmitterParams(-70, 70, -50, 50); 
    
  //slowest range
    public EmitterParams<SceneNode> slowRange1 = new EmitterParams(-70, 70, -10, 10); 
    public EmitterParams<SceneNode> slowRange2 = new EmitterParams(-70, 70, -10, 10); 
    public EmitterParams<SceneNode> slowRange3 = new EmitterParams(-70, 70, -10, 10);
    public EmitterParams<SceneNode> slowRange4 = new EmitterParams(-70, 70, -10, 10); 
    public EmitterParams<SceneNode> slowRange5 = new EmitterParams(-70, 70, -10, 10);
    public EmitterParams<SceneNode> slowRange6 = new EmitterParams(-70, 70, -10, 10);
    public EmitterParams<SceneNode> slowRange7 = new EmitterParams(-70, 70, -10, 10);
    public EmitterParams<SceneNode> slowRange8 = new EmitterParams(-70, 70, -10, 10);
  
  //fastest range
    public EmitterParams<SceneNode> fastRange1 = new EmitterParams(-70, 70, -100, 100); 
    public EmitterParams<SceneNode> fastRange2 = new EmitterParams(-70, 70, -100, 100); 
    public EmitterParams<SceneNode> fastRange3 = new EmitterParams(-70, 70, -100, 100);
    public EmitterParams<SceneNode> fastRange4 = new EmitterParams(-70, 70, -100, 100); 
    public EmitterParams<SceneNode> fastRange5 = new EmitterParams(-70, 70, -100, 100);
    public EmitterParams<SceneNode> fastRange6 = new EmitterParams(-70, 70, -100, 100);
    public EmitterParams<SceneNode> fastRange7 = new EmitterParams(-70, 70, -100, 100);
    public EmitterParams<SceneNode> fastRange8 = new EmitterParams(-70, 70, -100, 100);
    
  /**
   * The speed preset currently attached to each emitter, kept so applySnowSpeed can remove it
   * before adding the next one. It is null until applySnowSpeed first runs.
   */
  public EmitterParams<SceneNode> emitter1Range;
  public EmitterParams<SceneNode> emitter2Range;
  public EmitterParams<SceneNode> emitter3Range;
  public EmitterParams<SceneNode> emitter7Range;
  public EmitterParams<SceneNode> emitter8Range;
  public EmitterParams<SceneNode> emitter4Range;
  public EmitterParams<SceneNode> emitter5Range;
  public EmitterParams<SceneNode> emitter6Range;
  /**
   * Refreshed by createEngineOptions, by onResumeGame and by each branch of onConfigurationChanged
   * that finds the scene built, so screenWidthPixels and screenHeightPixels follow the latest
   * rotation.
   */
  public DisplayMetrics metrics;
  /**
   * Last value produced by getOrientationName. onAccelerationChanged reads it to decide whether
   * the accelerometer axes are exchanged.
   */
  public String orientationName;
  public SharedPreferences preferences;
  /**
   * Preference strings compared, ignoring case, against "low", "normal" and "high" for density and
   * "slow", "normal" and "fast" for speed. Any other value leaves the emitters as they are.
   */
  public String snowDensityOption;
  public String snowSpeedOption;
  /**
   * Accelerometer readings rounded to two decimals by roundFloat, with X and Y exchanged whenever
   * the display is not at the rotation named "portrait".
   */
  public float tiltX;
  public float tiltY;
  /**
   * A single 1100 by 1100 opaque atlas that receives every background picture at offset 0,0.
   * onResumeGame clears it and then loads only the selected picture into it.
   */
  public TextureAtlas atlas;
  public Scene sceneRoot;
  public ScreenConfig engineOptions;
  /**
   * Sprites made from flakeTexture1 to flakeTexture8. Both onCreateScene and applySnowDensity pair
   * them the same way: emitter1 uses sprite 6, emitter2 sprite 7, emitter3 sprite 8, emitter4
   * sprite 3, emitter5 sprite 4, emitter6 sprite 5, emitter7 sprite 1 and emitter8 sprite 2.
   */
  public Sprite flakeSprite1;
  public Sprite flakeSprite2;
  public Sprite flakeSprite3;
  public Sprite flakeSprite4;
  public Sprite flakeSprite5;
  public Sprite flakeSprite6;
  public Sprite flakeSprite7;
  public Sprite flakeSprite8;
  /**
   * Speed bounds and particle count for each emitter. They are written just before that emitter is
   * constructed and passed to its constructor, so they record the values the current emitter was
   * built with.
   */
  public float emitter1SpeedMin;
  public float emitter1SpeedMax;
  public int emitter1Count;
  /**
   * Logical scene size chosen by createEngineOptions: 1000 by 560 for a wide screen and 560 by
   * 1000 otherwise.
   */
  public int sceneWidthUnits;
  public int sceneHeightUnits;
  public float emitter2SpeedMin;
  public float emitter2SpeedMax;
  public int emitter2Count;
  public float emitter3SpeedMin;
  public float emitter3SpeedMax;
  public int emitter3Count;
  public float emitter4SpeedMin;
  public float emitter4SpeedMax;
  public int emitter4Count;
  public float emitter5SpeedMin;
  public float emitter5SpeedMax;
  public int emitter5Count;
  public float emitter6SpeedMin;
  public float emitter6SpeedMax;
  public int emitter6Count;
  public float emitter7SpeedMin;
  public float emitter7SpeedMax;
  public int emitter7Count;
  public float emitter8SpeedMin;
  public float emitter8SpeedMax;
  public int emitter8Count;
  /**
   * Density preset last applied. It starts null, so the first applySnowDensity call rebuilds the
   * emitters for any non-null density option, and later calls with the same option skip the
   * rebuild.
   */
  public String appliedSnowDensity;
  /**
   * Screen size in physical pixels from DisplayMetrics, refreshed on resume, on scene creation and
   * after rotation.
   */
  public int screenWidthPixels;
  public int screenHeightPixels;
  /**
   * Parent node of the eight emitters, created in onPopulateScene and attached to sceneRoot. It is
   * null before that, which is what the null checks in applySnowDensity and onConfigurationChanged
   * guard against.
   */
  public SceneNode sceneGroup;
  /**
   * Two separate spawn regions built from identical numbers. Emitters are split between them, and
   * the split differs between presets: emitter1 uses spawnAreaB for low and normal density but
   * spawnAreaA for high.
   */
  public SpawnBounds spawnAreaA = new SpawnBounds(500, 500, 1000, 1000);
  public SpawnBounds spawnAreaB = new SpawnBounds(500, 500, 1000, 1000);
  /**
   * Tilt from the last reading that left the dead zone in onAccelerationChanged. The background
   * offset is the sum of this value and the new reading, scaled by 17.
   */
  public float previousTiltX = 0.0F;
  public float previousTiltY = 0.0F;

  /**
   * Chooses the scene shape from the screen's pixel size. A wider-than-tall screen gets a 1000 by
   * 560 scene with landscape-sensor orientation; anything else gets 560 by 1000 with
   * portrait-sensor orientation. For example, 1080 by 1920 pixels takes the portrait path and sets
   * orientationMode to 0, and because the test is strict a square screen does too. Besides
   * returning the options, it stores metrics, camera, engineOptions and orientationMode, which
   * onConfigurationChanged relies on when it calls this method again.
   */
  @Override
  public ScreenConfig createEngineOptions()
  {
    metrics = new DisplayMetrics();
    ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
    // These pixel sizes decide the branch below; they are taken before the engine exists, from the
    // default display.
    screenWidthPixels = metrics.widthPixels;
    screenHeightPixels = metrics.heightPixels;
    if (screenWidthPixels > screenHeightPixels) {
      sceneWidthUnits = 1000;
      sceneHeightUnits = 560;
      orientationMode = 1;
      // The viewport is offset by 220 on its second coordinate in the wide layout, while the tall
      // layout below puts the same 220 on its first coordinate.
      camera = new Viewport(0.0F, 220.0F, sceneWidthUnits, sceneHeightUnits);
      engineOptions = new ScreenConfig(true, ScreenOrientation.LANDSCAPE_SENSOR, new Resolution(sceneWidthUnits, sceneHeightUnits), camera);
      return engineOptions;
    }
    sceneWidthUnits = 560;
    sceneHeightUnits = 1000;
    orientationMode = 0;
    // Mirror of the wide branch with width and height exchanged; orientationMode 0 marks this
    // shape for onConfigurationChanged.
    camera = new Viewport(220.0F, 0.0F, sceneWidthUnits, sceneHeightUnits);
    engineOptions = new ScreenConfig(true, ScreenOrientation.PORTRAIT_SENSOR, new Resolution(sceneWidthUnits, sceneHeightUnits), camera);
    return engineOptions;
  }

  /**
   * Counterpart of onResumeGame, which turns the sensor back on only when the parallax option is
   * enabled.
   */
  @Override
  public void onPauseGame()
  {
    super.onPauseGame();
    // The acceleration sensor is turned off, which stops tilt updates while paused.
    disableTilt();
  }

  /**
   * Reapplies every saved choice when the wallpaper becomes visible again: background name, speed,
   * density, parallax and particle visibility are read, screen size is refreshed, the sensor is
   * switched to match the parallax option, and the emitters and the background atlas are updated.
   * It uses emitters and the atlas built during resource and scene creation, so it needs those
   * steps to have run.
   */
  @Override
  public void onResumeGame()
  {
	
    super.onResumeGame();
    // Opens the same private preferences file that Activity_MainWallpaper names, so choices saved
    // there are seen here.
    preferences = getSharedPreferences(Activity_MainWallpaper.prefsName, Context.MODE_PRIVATE);
    preferences.registerOnSharedPreferenceChangeListener(this);
    onSharedPreferenceChanged(preferences, null);
    
    // Each option falls back to a string resource when it has never been saved, so these fields
    // are not null after this point.
    backgroundName = preferences.getString("optionBackground", getString(R.string.firstPicture));
    snowSpeedOption = preferences.getString("optionSnowSpeed", getString(R.string.firstSnowSpeed));
    snowDensityOption = preferences.getString("optionSnowDensity", getString(R.string.firstSnowDensity));
    // Parallax and particles default to on when their keys have never been saved.
    parallaxEnabled = Boolean.valueOf(preferences.getBoolean("optionParallax", true));
    particlesEnabled = Boolean.valueOf(preferences.getBoolean("optionEnableParticles", true));
		// Screen size is read again because the rotation may differ from when the scene was built.
		metrics = new DisplayMetrics();
		((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(metrics);
		screenWidthPixels = metrics.widthPixels;
		screenHeightPixels = metrics.heightPixels;
    // With parallax off the sensor is released, so onAccelerationChanged receives no readings and
    // the background keeps whatever offset it last had.
    if (parallaxEnabled.booleanValue()) {
    	enableAccelerationSensor(this);
    } else {
  	  disableTilt();
    }
      // The order matters: applySnowDensity may replace all eight emitters with new ones that
      // carry no speed range, so applySnowSpeed has to run afterwards to attach the chosen range
      // to the emitters that are actually in the scene. In the reverse order the range would be
      // attached to emitters that are about to be discarded.
      applySnowDensity();
      applySnowSpeed();
      // The atlas is emptied, and then only the selected picture, gfx/ followed by backgroundName
      // and .jpg, is placed at offset 0,0.
      atlas.clear();
      
      SpriteLoader.createFromAsset(this.atlas, this, "gfx/" + this.backgroundName + ".jpg", 0, 0);
    
  }
  
  /**
   * Releases the accelerometer through the engine and passes back the engine's result; the callers
   * in this class ignore it.
   */
  public boolean disableTilt(){
	return engine.disableAccelerationSensor(this);
  }

  /**
   * Keeps the scene aligned after a rotation without rebuilding the engine. When the new
   * orientation matches the shape recorded in orientationMode, the scene is reset as the existing
   * comment says; when it differs, sceneGroup and backgroundSprite are stretched by 1.79 on one
   * axis and 0.56 on the other, close to the ratios 1000/560 and 560/1000 of the two scene shapes.
   * If either node is still null, onCreate is called instead. Orientations other than portrait and
   * landscape change nothing.
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig)
  {
	  
    super.onConfigurationChanged(newConfig);
    if (this.orientationMode == 0)
    {
      // When the new orientation matches the one the engine was built for, the scene is reset to
      // scale 1 at the origin.
      if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
    {
      // Re-running createEngineOptions refreshes the metrics, camera, engineOptions and
      // orientationMode fields; the options object it returns is not used here.
      createEngineOptions();
      if ((this.sceneGroup != null) && (this.backgroundSprite != null))
    {
      this.sceneGroup.setScale(1.0F);
      // Resetting both scale and position undoes any stretch applied by the mismatched branch
      // during an earlier rotation.
      this.sceneGroup.setPosition(0.0F, 0.0F);
      this.backgroundSprite.setScale(1.0F);
      
      // Pixel sizes are refreshed so later reads match the new rotation.
      this.metrics = new DisplayMetrics();
      ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.metrics);
      this.screenWidthPixels = this.metrics.widthPixels;
      this.screenHeightPixels = this.metrics.heightPixels;
      return;
    }
      else onCreate();
    	return;
    }
      // Reached when a scene built for portrait is now shown in landscape.
      if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
    {
      if ((this.sceneGroup != null) && (this.backgroundSprite != null))
    {
      // The portrait-built scene is widened by 1.79 and flattened by 0.56: its 560-unit width
      // times 1.79 is about 1002, and its 1000-unit height times 0.56 is 560, close to the 1000 by
      // 560 landscape shape. The background gets the same factors so it stays under the particles.
      this.sceneGroup.setScaleX(1.79F);
      this.sceneGroup.setScaleY(0.56F);
      // The group is moved to 220, -340 here and to -400, 220 in the opposite case, while the
      // background layer is only scaled and keeps its position.
      this.sceneGroup.setPosition(220.0F, -340.0F);
      this.backgroundSprite.setScaleX(1.79F);
      this.backgroundSprite.setScaleY(0.56F);
      
      this.metrics = new DisplayMetrics();
      ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.metrics);
      this.screenWidthPixels = this.metrics.widthPixels;
      this.screenHeightPixels = this.metrics.heightPixels;
      return;
     
    }
      else onCreate();
    	return;
    }
     
      }
        else if (this.orientationMode == 1)
        {
        
      // Reached when a scene built for landscape is now shown in portrait.
      if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
      if ((this.sceneGroup != null) && (this.backgroundSprite != null))
  	  {
  	      // The inverse pair of factors: the 1000-unit width times 0.56 is 560, and the 560-unit
  	      // height times 1.79 is about 1002.
  	      this.sceneGroup.setScaleX(0.56F);
  	      this.sceneGroup.setScaleY(1.79F);
  	      this.sceneGroup.setPosition(-400.0F, 220.0F);
  	      this.backgroundSprite.setScaleX(0.56F);
  	      this.backgroundSprite.setScaleY(1.79F);
  	      
  	      this.metrics = new DisplayMetrics();
  	      ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.metrics);
  	      this.screenWidthPixels = this.metrics.widthPixels;
  	      this.screenHeightPixels = this.metrics.heightPixels;
  	      return;
      }
      else onCreate();//recreate
          return;
        }
          if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
          // This rotation returns to the shape the engine was built for, so the stretch from the
          // portrait branch is undone.
          createEngineOptions();
          if ((this.sceneGroup != null) && (this.backgroundSprite != null))
        {
          this.sceneGroup.setScale(1.0F);
          this.sceneGroup.setPosition(0.0F, 0.0F);
          this.backgroundSprite.setScale(1.0F);
          
          this.metrics = new DisplayMetrics();
          ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(this.metrics);
          this.screenWidthPixels = this.metrics.widthPixels;
          this.screenHeightPixels = this.metrics.heightPixels;
          return;
          
        }
          else onCreate();
          return;
        }
      
          }
            else return;
  }

  /**
   * Stops the service and requests a garbage collection before the base class tears down.
   */
  @Override
  public void onDestroy()
  {
    stopSelf();
    // System.gc only requests a collection; the runtime may ignore it.
    System.gc();
    super.onDestroy();
  }

  /**
   * Has no body; saved changes take effect only when onResumeGame or onCreateScene read the
   * preferences.
   */
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
  }



  /**
   * Swaps the speed preset on all eight emitters to the group named by snowSpeedOption. For each
   * emitter, the range stored from the previous call is removed, the field is pointed at the new
   * preset, and that preset is added. Example: "FAST" matches "fast" ignoring case, so emitter3
   * ends up holding fastRange3, whose last pair spans -100 to 100. The emitters must already
   * exist, so this can only run after onCreateScene.
   */
  public void applySnowSpeed() {
    if (snowSpeedOption.equalsIgnoreCase("slow"))
    {
      // On the first call the stored range is null, and after applySnowDensity has rebuilt an
      // emitter the stored range belongs to the discarded emitter; in both cases there is nothing
      // of this emitter's to take off before the add.
      this.emitter1.removeInitializer(emitter1Range);
      this.emitter1Range = slowRange1;
      this.emitter1.addInitializer(emitter1Range);
      
      this.emitter2.removeInitializer(emitter2Range);
      this.emitter2Range = slowRange2;
      this.emitter2.addInitializer(emitter2Range);
      
      this.emitter3.removeInitializer(emitter3Range);
      this.emitter3Range = slowRange3;
      this.emitter3.addInitializer(emitter3Range);
      
      this.emitter4.removeInitializer(emitter4Range);
      this.emitter4Range = slowRange4;
      this.emitter4.addInitializer(emitter4Range);
      
      this.emitter5.removeInitializer(emitter5Range);
      this.emitter5Range = slowRange5;
      this.emitter5.addInitializer(emitter5Range);
     
      this.emitter6.removeInitializer(emitter6Range);
      this.emitter6Range = slowRange6;
      this.emitter6.addInitializer(emitter6Range);
      
      this.emitter7.removeInitializer(emitter7Range);
      this.emitter7Range = slowRange7;
      this.emitter7.addInitializer(emitter7Range);
      
      this.emitter8.removeInitializer(emitter8Range);
      this.emitter8Range = slowRange8;
      this.emitter8.addInitializer(emitter8Range);

    }
    else if (snowSpeedOption.equalsIgnoreCase("normal")) {
    	
    	// The normal group keeps the -70 to 70 first pair and widens the last pair to ±50, five
    	// times the slow spread.
    	this.emitter1.removeInitializer(emitter1Range);
        this.emitter1Range = normalRange1;
        this.emitter1.addInitializer(emitter1Range);
        
        this.emitter2.removeInitializer(emitter2Range);
        this.emitter2Range = normalRange2;
        this.emitter2.addInitializer(emitter2Range);
        
        this.emitter3.removeInitializer(emitter3Range);
        this.emitter3Range = normalRange3;
        this.emitter3.addInitializer(emitter3Range);
        
        this.emitter4.removeInitializer(emitter4Range);
        this.emitter4Range = normalRange4;
        this.emitter4.addInitializer(emitter4Range);
        
        this.emitter5.removeInitializer(emitter5Range);
        this.emitter5Range = normalRange5;
        this.emitter5.addInitializer(emitter5Range);
       
        this.emitter6.removeInitializer(emitter6Range);
        this.emitter6Range = normalRange6;
        this.emitter6.addInitializer(emitter6Range);
        
        this.emitter7.removeInitializer(emitter7Range);
        this.emitter7Range = normalRange7;
        this.emitter7.addInitializer(emitter7Range);
        
        this.emitter8.removeInitializer(emitter8Range);
        this.emitter8Range = normalRange8;
        this.emitter8.addInitializer(emitter8Range);
    }
    else if (snowSpeedOption.equalsIgnoreCase("fast")) {
    	
    	// The fast group doubles the normal spread of the last pair, to ±100.
    	this.emitter1.removeInitializer(emitter1Range);
        this.emitter1Range = fastRange1;
        this.emitter1.addInitializer(emitter1Range);
        
        this.emitter2.removeInitializer(emitter2Range);
        this.emitter2Range = fastRange2;
        this.emitter2.addInitializer(emitter2Range);
        
        this.emitter3.removeInitializer(emitter3Range);
        this.emitter3Range = fastRange3;
        this.emitter3.addInitializer(emitter3Range);
        
        this.emitter4.removeInitializer(emitter4Range);
        this.emitter4Range = fastRange4;
        this.emitter4.addInitializer(emitter4Range);
        
        this.emitter5.removeInitializer(emitter5Range);
        this.emitter5Range = fastRange5;
        this.emitter5.addInitializer(emitter5Range);
       
        this.emitter6.removeInitializer(emitter6Range);
        this.emitter6Range = fastRange6;
        this.emitter6.addInitializer(emitter6Range);
        
        this.emitter7.removeInitializer(emitter7Range);
        this.emitter7Range = fastRange7;
        this.emitter7.addInitializer(emitter7Range);
        
        this.emitter8.removeInitializer(emitter8Range);
        this.emitter8Range = fastRange8;
        this.emitter8.addInitializer(emitter8Range);
        
    }
	}


/**
 * Shows or hides the whole particle group, then rebuilds all eight emitters when the density
 * option differs from the one last applied. Each rebuild detaches the old emitter, records new
 * speed bounds and a count, constructs a new emitter with its spawn area and sprite, sets additive
 * blending, adds lifetime, scale, acceleration and alpha initializers plus alpha and rotation
 * modifiers, and attaches it again. New emitters carry no speed range, so applySnowSpeed must
 * follow.
 */
public void applySnowDensity()
  {
	
	// Only the visibility step checks for a missing group. The rebuild below uses sceneGroup
	// unguarded, so a changed density option needs onPopulateScene to have run first.
	if(sceneGroup != null){
		sceneGroup.setVisible(particlesEnabled.booleanValue());
	}
	
    // Emitters are only rebuilt when the density option has changed since the last call.
    if (!this.snowDensityOption.equals(this.appliedSnowDensity))
    {
      // The option is recorded before the branches, so an unrecognised value is still remembered
      // and the next call with the same value does not test it again; in that case the emitters
      // stay as they were.
      this.appliedSnowDensity = this.snowDensityOption;
      // Low density: counts 50, 60, 70, 30, 30, 30, 3 and 3, for 276 particles in total, with
      // speed bounds between 1 and 7.
      if (this.snowDensityOption.equalsIgnoreCase("low"))
      {
        // The old emitter has to be detached while the field still refers to it; after the
        // assignment below it can no longer be reached from here.
        this.sceneGroup.detachChild(this.emitter1);
        this.emitter1SpeedMin = 1.0F;
        this.emitter1SpeedMax = 5.0F;
        this.emitter1Count = 50;
        this.emitter1 = new ParticleEmitter(this.spawnAreaB, this.emitter1SpeedMin, this.emitter1SpeedMax, this.emitter1Count, this.flakeSprite6, getVertexBufferManager());
        // Every emitter is given the same additive blend function in all presets.
        this.emitter1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        // The lifetime is fixed at 6.0 in every preset, and the later of the two alpha modifier
        // spans, 3 to 6, ends at that same value; the earlier span covers 1 to 3.
        this.emitter1.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter1.addInitializer(new ScaleInitializer(0.2F, 0.7F));
        this.emitter1.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter1.addInitializer(new AlphaInitializer(0.5F, 1.0F));
        this.emitter1.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter1.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        // Reattaching adds the new emitter to the group, so its visibility follows the setVisible
        // call at the top.
        this.sceneGroup.attachChild(this.emitter1);
        
        this.sceneGroup.detachChild(this.emitter2);
        this.emitter2SpeedMin = 2.0F;
        this.emitter2SpeedMax = 6.0F;
        this.emitter2Count = 60;
        this.emitter2 = new ParticleEmitter(this.spawnAreaA, this.emitter2SpeedMin, this.emitter2SpeedMax, this.emitter2Count, this.flakeSprite7, getVertexBufferManager());
        this.emitter2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter2.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter2.addInitializer(new ScaleInitializer(0.2F, 0.8F));
        this.emitter2.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter2.addInitializer(new AlphaInitializer(0.5F, 1.0F));
        this.emitter2.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter2.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.sceneGroup.attachChild(this.emitter2);
        
        this.sceneGroup.detachChild(this.emitter3);
        // The three small-image emitters get the highest counts and speeds in every preset.
        this.emitter3SpeedMin = 3.0F;
        this.emitter3SpeedMax = 7.0F;
        this.emitter3Count = 70;
        this.emitter3 = new ParticleEmitter(this.spawnAreaA, this.emitter3SpeedMin, this.emitter3SpeedMax, this.emitter3Count, this.flakeSprite8, getVertexBufferManager());
        this.emitter3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter3.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter3.addInitializer(new ScaleInitializer(0.1F, 0.8F));
        this.emitter3.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter3.addInitializer(new AlphaInitializer(0.5F, 1.0F));
        this.emitter3.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter3.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.sceneGroup.attachChild(this.emitter3);
        
        this.sceneGroup.detachChild(this.emitter4);
        this.emitter4SpeedMin = 1.0F;
        this.emitter4SpeedMax = 3.0F;
        this.emitter4Count = 30;
        this.emitter4 = new ParticleEmitter(this.spawnAreaA, this.emitter4SpeedMin, this.emitter4SpeedMax, this.emitter4Count, this.flakeSprite3, getVertexBufferManager());
        this.emitter4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter4.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter4.addInitializer(new ScaleInitializer(0.4F, 1.0F));
        this.emitter4.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter4.addInitializer(new AlphaInitializer(0.75F, 1.0F));
        this.emitter4.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter4.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        // Only emitters 4 to 8 receive rotation modifiers, here and in the other presets; emitters
        // 1 to 3 have none.
        this.emitter4.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter4.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter4);
        
        this.sceneGroup.detachChild(this.emitter5);
        this.emitter5SpeedMin = 1.0F;
        this.emitter5SpeedMax = 3.0F;
        this.emitter5Count = 30;
        this.emitter5 = new ParticleEmitter(this.spawnAreaB, this.emitter5SpeedMin, this.emitter5SpeedMax, this.emitter5Count, this.flakeSprite4, getVertexBufferManager());
        this.emitter5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter5.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter5.addInitializer(new ScaleInitializer(0.4F, 1.0F));
        this.emitter5.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter5.addInitializer(new AlphaInitializer(0.75F, 1.0F));
        this.emitter5.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter5.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.emitter5.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter5.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter5);
        
        this.sceneGroup.detachChild(this.emitter6);
        this.emitter6SpeedMin = 1.0F;
        this.emitter6SpeedMax = 3.0F;
        this.emitter6Count = 30;
        this.emitter6 = new ParticleEmitter(this.spawnAreaA, this.emitter6SpeedMin, this.emitter6SpeedMax, this.emitter6Count, this.flakeSprite5, getVertexBufferManager());
        this.emitter6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter6.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter6.addInitializer(new ScaleInitializer(0.4F, 1.0F));
        this.emitter6.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter6.addInitializer(new AlphaInitializer(0.75F, 1.0F));
        this.emitter6.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter6.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.emitter6.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter6.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter6);
        
        this.sceneGroup.detachChild(this.emitter7);
        this.emitter7SpeedMin = 1.0F;
        this.emitter7SpeedMax = 2.0F;
        this.emitter7Count = 3;
        this.emitter7 = new ParticleEmitter(this.spawnAreaA, this.emitter7SpeedMin, this.emitter7SpeedMax, this.emitter7Count, this.flakeSprite1, getVertexBufferManager());
        this.emitter7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter7.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter7.addInitializer(new ScaleInitializer(0.5F, 1.0F));
        this.emitter7.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter7.addInitializer(new AlphaInitializer(0.9F, 1.0F));
        this.emitter7.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter7.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.emitter7.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter7.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter7);
        
        this.sceneGroup.detachChild(this.emitter8);
        this.emitter8SpeedMin = 1.0F;
        this.emitter8SpeedMax = 2.0F;
        this.emitter8Count = 3;
        this.emitter8 = new ParticleEmitter(this.spawnAreaB, this.emitter8SpeedMin, this.emitter8SpeedMax, this.emitter8Count, this.flakeSprite2, getVertexBufferManager());
        this.emitter8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter8.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter8.addInitializer(new ScaleInitializer(0.5F, 1.0F));
        this.emitter8.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter8.addInitializer(new AlphaInitializer(0.9F, 1.0F));
        // Emitter 8 adds its rotation modifiers before its alpha modifiers, the reverse of
        // emitters 4 to 7; the values are the same.
        this.emitter8.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter8.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.emitter8.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter8.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.sceneGroup.attachChild(this.emitter8);
      //normal        
      }
      else if (this.snowDensityOption.equalsIgnoreCase("normal"))
      {
        // Normal density: counts 100, 150, 150, 80, 80, 80, 10 and 10, for 660 in total, with
        // speed bounds up to 15.
        this.sceneGroup.detachChild(this.emitter1);
        this.emitter1SpeedMin = 5.0F;
        this.emitter1SpeedMax = 10.0F;
        this.emitter1Count = 100;
        this.emitter1 = new ParticleEmitter(this.spawnAreaB, this.emitter1SpeedMin, this.emitter1SpeedMax, this.emitter1Count, this.flakeSprite6, getVertexBufferManager());
        this.emitter1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter1.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter1.addInitializer(new ScaleInitializer(0.2F, 0.7F));
        this.emitter1.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter1.addInitializer(new AlphaInitializer(0.5F, 1.0F));
        this.emitter1.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter1.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.sceneGroup.attachChild(this.emitter1);
        
        this.sceneGroup.detachChild(this.emitter2);
        this.emitter2SpeedMin = 10.0F;
        this.emitter2SpeedMax = 15.0F;
        this.emitter2Count = 150;
        this.emitter2 = new ParticleEmitter(this.spawnAreaA, this.emitter2SpeedMin, this.emitter2SpeedMax, this.emitter2Count, this.flakeSprite7, getVertexBufferManager());
        this.emitter2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter2.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter2.addInitializer(new ScaleInitializer(0.2F, 0.8F));
        this.emitter2.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter2.addInitializer(new AlphaInitializer(0.5F, 1.0F));
        this.emitter2.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter2.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.sceneGroup.attachChild(this.emitter2);
        
        this.sceneGroup.detachChild(this.emitter3);
        this.emitter3SpeedMin = 10.0F;
        this.emitter3SpeedMax = 15.0F;
        this.emitter3Count = 150;
        this.emitter3 = new ParticleEmitter(this.spawnAreaA, this.emitter3SpeedMin, this.emitter3SpeedMax, this.emitter3Count, this.flakeSprite8, getVertexBufferManager());
        this.emitter3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter3.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter3.addInitializer(new ScaleInitializer(0.1F, 0.8F));
        this.emitter3.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter3.addInitializer(new AlphaInitializer(0.5F, 1.0F));
        this.emitter3.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter3.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.sceneGroup.attachChild(this.emitter3);
        
        this.sceneGroup.detachChild(this.emitter4);
        this.emitter4SpeedMin = 5.0F;
        this.emitter4SpeedMax = 10.0F;
        this.emitter4Count = 80;
        this.emitter4 = new ParticleEmitter(this.spawnAreaA, this.emitter4SpeedMin, this.emitter4SpeedMax, this.emitter4Count, this.flakeSprite3, getVertexBufferManager());
        this.emitter4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter4.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter4.addInitializer(new ScaleInitializer(0.4F, 1.0F));
        this.emitter4.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter4.addInitializer(new AlphaInitializer(0.75F, 1.0F));
        this.emitter4.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter4.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.emitter4.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter4.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter4);
        
        this.sceneGroup.detachChild(this.emitter5);
        this.emitter5SpeedMin = 5.0F;
        this.emitter5SpeedMax = 10.0F;
        this.emitter5Count = 80;
        this.emitter5 = new ParticleEmitter(this.spawnAreaB, this.emitter5SpeedMin, this.emitter5SpeedMax, this.emitter5Count, this.flakeSprite4, getVertexBufferManager());
        this.emitter5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter5.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter5.addInitializer(new ScaleInitializer(0.4F, 1.0F));
        this.emitter5.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter5.addInitializer(new AlphaInitializer(0.75F, 1.0F));
        this.emitter5.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter5.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.emitter5.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter5.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter5);
        
        this.sceneGroup.detachChild(this.emitter6);
        this.emitter6SpeedMin = 5.0F;
        this.emitter6SpeedMax = 10.0F;
        this.emitter6Count = 80;
        this.emitter6 = new ParticleEmitter(this.spawnAreaA, this.emitter6SpeedMin, this.emitter6SpeedMax, this.emitter6Count, this.flakeSprite5, getVertexBufferManager());
        this.emitter6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter6.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter6.addInitializer(new ScaleInitializer(0.4F, 1.0F));
        this.emitter6.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter6.addInitializer(new AlphaInitializer(0.75F, 1.0F));
        this.emitter6.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter6.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.emitter6.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter6.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter6);
        
        this.sceneGroup.detachChild(this.emitter7);
        this.emitter7SpeedMin = 1.0F;
        this.emitter7SpeedMax = 2.0F;
        this.emitter7Count = 10;
        this.emitter7 = new ParticleEmitter(this.spawnAreaA, this.emitter7SpeedMin, this.emitter7SpeedMax, this.emitter7Count, this.flakeSprite1, getVertexBufferManager());
        this.emitter7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter7.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter7.addInitializer(new ScaleInitializer(0.5F, 1.0F));
        this.emitter7.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter7.addInitializer(new AlphaInitializer(0.9F, 1.0F));
        this.emitter7.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter7.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.emitter7.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter7.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter7);
        
        this.sceneGroup.detachChild(this.emitter8);
        this.emitter8SpeedMin = 1.0F;
        this.emitter8SpeedMax = 2.0F;
        this.emitter8Count = 10;
        this.emitter8 = new ParticleEmitter(this.spawnAreaB, this.emitter8SpeedMin, this.emitter8SpeedMax, this.emitter8Count, this.flakeSprite2, getVertexBufferManager());
        this.emitter8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter8.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter8.addInitializer(new ScaleInitializer(0.5F, 1.0F));
        this.emitter8.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter8.addInitializer(new AlphaInitializer(0.9F, 1.0F));
        this.emitter8.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter8.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.emitter8.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter8.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.sceneGroup.attachChild(this.emitter8);
        
        //highest
      }
      else if (this.snowDensityOption.equalsIgnoreCase("high"))
      {
        // High density: counts 150, 200, 200, 100, 100, 100, 40 and 40, for 930 in total. Unlike
        // the low and normal presets, which put emitters 1, 5 and 8 in spawnAreaB, every emitter
        // here uses spawnAreaA.
        this.sceneGroup.detachChild(this.emitter1);
        this.emitter1SpeedMin = 10.0F;
        this.emitter1SpeedMax = 15.0F;
        this.emitter1Count = 150;
        this.emitter1 = new ParticleEmitter(this.spawnAreaA, this.emitter1SpeedMin, this.emitter1SpeedMax, this.emitter1Count, this.flakeSprite6, getVertexBufferManager());
        this.emitter1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter1.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter1.addInitializer(new ScaleInitializer(0.2F, 0.7F));
        this.emitter1.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter1.addInitializer(new AlphaInitializer(0.5F, 1.0F));
        this.emitter1.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter1.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.sceneGroup.attachChild(this.emitter1);
        
        this.sceneGroup.detachChild(this.emitter2);
        this.emitter2SpeedMin = 15.0F;
        this.emitter2SpeedMax = 20.0F;
        this.emitter2Count = 200;
        this.emitter2 = new ParticleEmitter(this.spawnAreaA, this.emitter2SpeedMin, this.emitter2SpeedMax, this.emitter2Count, this.flakeSprite7, getVertexBufferManager());
        this.emitter2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter2.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter2.addInitializer(new ScaleInitializer(0.2F, 0.8F));
        this.emitter2.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter2.addInitializer(new AlphaInitializer(0.5F, 1.0F));
        this.emitter2.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter2.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.sceneGroup.attachChild(this.emitter2);
        
        this.sceneGroup.detachChild(this.emitter3);
        this.emitter3SpeedMin = 15.0F;
        this.emitter3SpeedMax = 20.0F;
        this.emitter3Count = 200;
        this.emitter3 = new ParticleEmitter(this.spawnAreaA, this.emitter3SpeedMin, this.emitter3SpeedMax, this.emitter3Count, this.flakeSprite8, getVertexBufferManager());
        this.emitter3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter3.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter3.addInitializer(new ScaleInitializer(0.1F, 0.8F));
        this.emitter3.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter3.addInitializer(new AlphaInitializer(0.5F, 1.0F));
        this.emitter3.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter3.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.sceneGroup.attachChild(this.emitter3);
        
        this.sceneGroup.detachChild(this.emitter4);
        this.emitter4SpeedMin = 6.0F;
        this.emitter4SpeedMax = 12.0F;
        this.emitter4Count = 100;
        this.emitter4 = new ParticleEmitter(this.spawnAreaA, this.emitter4SpeedMin, this.emitter4SpeedMax, this.emitter4Count, this.flakeSprite3, getVertexBufferManager());
        this.emitter4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter4.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter4.addInitializer(new ScaleInitializer(0.4F, 1.0F));
        this.emitter4.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter4.addInitializer(new AlphaInitializer(0.75F, 1.0F));
        this.emitter4.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter4.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.emitter4.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter4.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter4);
        
        this.sceneGroup.detachChild(this.emitter5);
        this.emitter5SpeedMin = 6.0F;
        this.emitter5SpeedMax = 12.0F;
        this.emitter5Count = 100;
        this.emitter5 = new ParticleEmitter(this.spawnAreaA, this.emitter5SpeedMin, this.emitter5SpeedMax, this.emitter5Count, this.flakeSprite4, getVertexBufferManager());
        this.emitter5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter5.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter5.addInitializer(new ScaleInitializer(0.4F, 1.0F));
        this.emitter5.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter5.addInitializer(new AlphaInitializer(0.75F, 1.0F));
        this.emitter5.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter5.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.emitter5.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter5.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter5);
        
        this.sceneGroup.detachChild(this.emitter6);
        this.emitter6SpeedMin = 6.0F;
        this.emitter6SpeedMax = 12.0F;
        this.emitter6Count = 100;
        this.emitter6 = new ParticleEmitter(this.spawnAreaA, this.emitter6SpeedMin, this.emitter6SpeedMax, this.emitter6Count, this.flakeSprite5, getVertexBufferManager());
        this.emitter6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter6.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter6.addInitializer(new ScaleInitializer(0.4F, 1.0F));
        this.emitter6.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter6.addInitializer(new AlphaInitializer(0.75F, 1.0F));
        this.emitter6.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter6.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.emitter6.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter6.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter6);
        
        this.sceneGroup.detachChild(this.emitter7);
        // The last two emitters rise to a 1 to 3 speed range here, against 1 to 2 in the lower
        // presets.
        this.emitter7SpeedMin = 1.0F;
        this.emitter7SpeedMax = 3.0F;
        this.emitter7Count = 40;
        this.emitter7 = new ParticleEmitter(this.spawnAreaA, this.emitter7SpeedMin, this.emitter7SpeedMax, this.emitter7Count, this.flakeSprite1, getVertexBufferManager());
        this.emitter7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter7.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter7.addInitializer(new ScaleInitializer(0.5F, 1.0F));
        this.emitter7.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter7.addInitializer(new AlphaInitializer(0.9F, 1.0F));
        this.emitter7.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter7.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.emitter7.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter7.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.sceneGroup.attachChild(this.emitter7);
        
        this.sceneGroup.detachChild(this.emitter8);
        this.emitter8SpeedMin = 1.0F;
        this.emitter8SpeedMax = 3.0F;
        this.emitter8Count = 40;
        this.emitter8 = new ParticleEmitter(this.spawnAreaA, this.emitter8SpeedMin, this.emitter8SpeedMax, this.emitter8Count, this.flakeSprite2, getVertexBufferManager());
        this.emitter8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
        this.emitter8.addInitializer(new LifetimeInitializer(6.0F));
        this.emitter8.addInitializer(new ScaleInitializer(0.5F, 1.0F));
        this.emitter8.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
        this.emitter8.addInitializer(new AlphaInitializer(0.9F, 1.0F));
        this.emitter8.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
        this.emitter8.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
        this.emitter8.addModifier(new AlphaModifier(1.0F, 3.0F, 0.0F, 1.0F));
        this.emitter8.addModifier(new AlphaModifier(3.0F, 6.0F, 1.0F, 0.0F));
        this.sceneGroup.attachChild(this.emitter8);
        
      }
    }
  }

  /**
   * Loads textures and pictures before the scene is built. The eight particle textures are created
   * inside one try block, so an IOException from any of them is printed and execution continues to
   * the sprite step with whichever fields were assigned before the failure. Background pictures go
   * into one atlas under keys bg1 to bgN, the sensor is registered, and the callback is invoked
   * last so the engine proceeds only after the atlas is loaded.
   */
  @Override
  public void onCreateResources(LifecycleCallbacks.ResourcesCallback callback)
{
	
	try
	{
		// Every particle texture is loaded with the transparent option, unlike the opaque
		// background atlas.
		this.flakeTexture1 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e1.png", TextureOptions.TRANSPARENT);
		this.flakeTexture2 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e2.png", TextureOptions.TRANSPARENT);
		this.flakeTexture3 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e3.png", TextureOptions.TRANSPARENT);
		this.flakeTexture4 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e4.png", TextureOptions.TRANSPARENT);
		this.flakeTexture5 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e5.png", TextureOptions.TRANSPARENT);
		this.flakeTexture6 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e6.png", TextureOptions.TRANSPARENT);
		this.flakeTexture7 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e7.png", TextureOptions.TRANSPARENT);
		this.flakeTexture8 = new TextureLoader(getTextureManager(), getAssets(), "gfx/e8.png", TextureOptions.TRANSPARENT);
		
	} catch(IOException e){
		
		e.printStackTrace();
	}
	
	// Sprites are made from the texture objects before the textures are loaded; the load calls
	// follow.
	this.flakeSprite1 = SpriteFactory.fromTexture(this.flakeTexture1);
	this.flakeSprite2 = SpriteFactory.fromTexture(this.flakeTexture2);
	this.flakeSprite3 = SpriteFactory.fromTexture(this.flakeTexture3);
	this.flakeSprite4 = SpriteFactory.fromTexture(this.flakeTexture4);
	this.flakeSprite5 = SpriteFactory.fromTexture(this.flakeTexture5);
	this.flakeSprite6 = SpriteFactory.fromTexture(this.flakeTexture6);  
	this.flakeSprite7 = SpriteFactory.fromTexture(this.flakeTexture7); 
	this.flakeSprite8 = SpriteFactory.fromTexture(flakeTexture8);
	
	//snow normal flakes
	this.flakeTexture1.load();
	this.flakeTexture2.load();
	this.flakeTexture3.load();
	this.flakeTexture4.load();
	this.flakeTexture5.load();
	this.flakeTexture6.load();
	this.flakeTexture7.load();
	this.flakeTexture8.load();
	
	
	//Get background
	this.atlas = new TextureAtlas(getTextureManager(), 1100, 1100, TextureOptions.OPAQUE);
     this.backgroundTextures = new HashMap<>();
     // The counter is incremented before use, so keys and files start at 1: with backgroundCount 3
     // the map holds bg1, bg2 and bg3, from gfx/bg1.jpg to gfx/bg3.jpg. With a count of 0 the map
     // stays empty.
     int i = 0;
     while (i < MyApplication.backgroundCount)
     {
       i += 1;
       // Every picture is placed at offset 0,0 of the same atlas.
       this.backgroundTextures.put("bg" + i, SpriteLoader.createFromAsset(this.atlas, this, "gfx/bg" + i + ".jpg", 0, 0));
     }
     
     // Loaded once, after all pictures have been placed.
     this.atlas.load();
   
     // The sensor is registered here whatever the parallax option says; onResumeGame releases it
     // again if parallax is off.
     enableAccelerationSensor(this);
	callback.onResourcesCreated();
}

  @Override
  public Renderer createEngine(ScreenConfig options)
  {
    // Dithering is switched on in the render options before they are handed to the engine.
    options.getRenderOptions().setDithering(true);
    return new Renderer(options);
  }

  /**
   * Builds the first particle set and the background. These emitters differ from the
   * applySnowDensity presets: lifetimes span 3 to 12 (1 to 6 for emitters 7 and 8), there are no
   * alpha modifiers, counts total 1040, and none carries a speed range until onResumeGame applies
   * one. Emitters are only constructed here; onPopulateScene attaches them. The sprites come from
   * onCreateResources, which therefore has to run first.
   */
  @Override
  public void onCreateScene(LifecycleCallbacks.SceneCallback callback)
  {
    // A FrameCounter is registered as an engine update handler before the scene exists.
    engine.registerUpdateHandler(new FrameCounter());
    
    this.sceneRoot = new Scene();
    
    this.clearColor = new Color(0.59607846F, 0.83137256F, 0.8627451F);
    
    this.emitter1SpeedMin = 5;
    this.emitter1SpeedMax = 15;
    this.emitter1Count = 150;
    // Emitter speed bounds here are written as whole numbers and widened to float by assignment.
    this.emitter1 = new ParticleEmitter(this.spawnAreaB, this.emitter1SpeedMin, this.emitter1SpeedMax, this.emitter1Count, this.flakeSprite6, getVertexBufferManager());
    this.emitter1.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
    this.emitter1.addInitializer(new LifetimeInitializer(3.0F, 12.0F));
    this.emitter1.addInitializer(new ScaleInitializer(0.2F, 0.7F));
    this.emitter1.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
    this.emitter1.addInitializer(new AlphaInitializer(0.5F, 1.0F));
    
    this.emitter2SpeedMin = 10;
    this.emitter2SpeedMax = 20;
    this.emitter2Count = 200;
    this.emitter2 = new ParticleEmitter(this.spawnAreaA, this.emitter2SpeedMin, this.emitter2SpeedMax, this.emitter2Count, this.flakeSprite7, getVertexBufferManager());
    this.emitter2.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
    this.emitter2.addInitializer(new LifetimeInitializer(3.0F, 12.0F));
    this.emitter2.addInitializer(new ScaleInitializer(0.2F, 0.8F));
    this.emitter2.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
    this.emitter2.addInitializer(new AlphaInitializer(0.5F, 1.0F));
   
    this.emitter3SpeedMin = 15;
    this.emitter3SpeedMax = 25;
    this.emitter3Count = 250;
    this.emitter3 = new ParticleEmitter(this.spawnAreaA, this.emitter3SpeedMin, this.emitter3SpeedMax, this.emitter3Count, this.flakeSprite8, getVertexBufferManager());
    this.emitter3.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
    this.emitter3.addInitializer(new LifetimeInitializer(3.0F, 12.0F));
    this.emitter3.addInitializer(new ScaleInitializer(0.1F, 0.5F));
    this.emitter3.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
    this.emitter3.addInitializer(new AlphaInitializer(0.5F, 1.0F));
   
    this.emitter4SpeedMin = 5;
    this.emitter4SpeedMax = 10;
    this.emitter4Count = 100;
    this.emitter4 = new ParticleEmitter(this.spawnAreaA, this.emitter4SpeedMin, this.emitter4SpeedMax, this.emitter4Count, this.flakeSprite3, getVertexBufferManager());
    this.emitter4.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
    this.emitter4.addInitializer(new LifetimeInitializer(3.0F, 12.0F));
    this.emitter4.addInitializer(new ScaleInitializer(0.3F, 1.0F));
    this.emitter4.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
    this.emitter4.addInitializer(new AlphaInitializer(0.75F, 1.0F));
    // Emitters 4 to 8 get the same pair of rotation modifiers that applySnowDensity gives them.
    this.emitter4.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
    this.emitter4.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
    
    this.emitter5SpeedMin = 10;
    this.emitter5SpeedMax = 15;
    this.emitter5Count = 150;
    this.emitter5 = new ParticleEmitter(this.spawnAreaB, this.emitter5SpeedMin, this.emitter5SpeedMax, this.emitter5Count, this.flakeSprite4, getVertexBufferManager());
    this.emitter5.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
    this.emitter5.addInitializer(new LifetimeInitializer(3.0F, 12.0F));
    this.emitter5.addInitializer(new ScaleInitializer(0.2F, 0.8F));
    this.emitter5.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
    this.emitter5.addInitializer(new AlphaInitializer(0.75F, 1.0F));
    this.emitter5.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
    this.emitter5.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
    
    this.emitter6SpeedMin = 10;
    this.emitter6SpeedMax = 15;
    this.emitter6Count = 150;
    this.emitter6 = new ParticleEmitter(this.spawnAreaA, this.emitter6SpeedMin, this.emitter6SpeedMax, this.emitter6Count, this.flakeSprite5, getVertexBufferManager());
    this.emitter6.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
    this.emitter6.addInitializer(new LifetimeInitializer(3.0F, 12.0F));
    this.emitter6.addInitializer(new ScaleInitializer(0.4F, 1.0F));
    this.emitter6.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
    this.emitter6.addInitializer(new AlphaInitializer(0.75F, 1.0F));
    this.emitter6.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
    this.emitter6.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
    
    this.emitter7SpeedMin = 1;
    this.emitter7SpeedMax = 2;
    this.emitter7Count = 20;
    this.emitter7 = new ParticleEmitter(this.spawnAreaA, this.emitter7SpeedMin, this.emitter7SpeedMax, this.emitter7Count, this.flakeSprite1, getVertexBufferManager());
    this.emitter7.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
    // The two largest images get the shortest lifetimes and a scale up to 2.0, double the upper
    // bound of the other emitters.
    this.emitter7.addInitializer(new LifetimeInitializer(1.0F, 6.0F));
    this.emitter7.addInitializer(new ScaleInitializer(0.5F, 2.0F));
    this.emitter7.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
    this.emitter7.addInitializer(new AlphaInitializer(0.9F, 1.0F));
    this.emitter7.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
    this.emitter7.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
    
    this.emitter8SpeedMin = 1;
    this.emitter8SpeedMax = 2;
    this.emitter8Count = 20;
    this.emitter8 = new ParticleEmitter(this.spawnAreaB, this.emitter8SpeedMin, this.emitter8SpeedMax, this.emitter8Count, this.flakeSprite2, getVertexBufferManager());
    this.emitter8.setBlendFunction(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE);
    this.emitter8.addInitializer(new LifetimeInitializer(1.0F, 6.0F));
    this.emitter8.addInitializer(new ScaleInitializer(0.5F, 2.0F));
    this.emitter8.addInitializer(new AccelerationInitializer(0.0F, 50.0F));
    this.emitter8.addInitializer(new AlphaInitializer(0.9F, 1.0F));
    this.emitter8.addModifier(new RotationModifier(0.0F, 6.0F, 0.0F, 360.0F));
    this.emitter8.addModifier(new RotationModifier(6.0F, 12.0F, 0.0F, 360.0F));
    // Preferences are read here so the saved background is known while the scene is built; the
    // density and speed strings are stored but not applied in this method.
    this.preferences = getSharedPreferences(Activity_MainWallpaper.prefsName, Context.MODE_PRIVATE);
    this.preferences.registerOnSharedPreferenceChangeListener(this);
    onSharedPreferenceChanged(this.preferences, null);
    this.backgroundName = this.preferences.getString("optionBackground", getString(R.string.firstPicture));
    this.snowSpeedOption = this.preferences.getString("optionSnowSpeed", getString(R.string.firstSnowSpeed));
    this.snowDensityOption = this.preferences.getString("optionSnowDensity", getString(R.string.firstSnowDensity));
    
    DisplayMetrics displayMetrics = new DisplayMetrics();
    ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
    this.screenWidthPixels = displayMetrics.widthPixels;
    this.screenHeightPixels = displayMetrics.heightPixels;
    // Tall screens place the layer at -270, -50 and other screens at -50, -270, the same two
    // numbers exchanged. A background name missing from backgroundTextures passes null to
    // BackgroundLayer.
    if (this.screenHeightPixels > this.screenWidthPixels) {
      this.backgroundSprite = new BackgroundLayer(-270.0F, -50.0F, this.backgroundTextures.get(this.backgroundName), getVertexBufferManager());
    } else {
      this.backgroundSprite = new BackgroundLayer(-50.0F, -270.0F, this.backgroundTextures.get(this.backgroundName), getVertexBufferManager());
    }
    
    // The picture becomes a layer of clearColor, and onAccelerationChanged later offsets
    // clearColor through setOffset.
    this.clearColor.addLayer(new Color.Layer(0.1F, 0.1F, this.backgroundSprite));
    // The background has to be enabled for clearColor and its layer to be drawn behind the scene.
    this.sceneRoot.setBackground(this.clearColor);
    this.sceneRoot.setBackgroundEnabled(true);
    
    // The scene is handed back only after the background is set; the particles are attached
    // afterwards in onPopulateScene.
    callback.onSceneCreated(this.sceneRoot);
  }

  /**
   * Groups the eight emitters under one node so applySnowDensity can hide them together and
   * onConfigurationChanged can scale them together. The group is attached to the sceneRoot built
   * in onCreateScene, not through the scene parameter.
   */
  @Override
  public void onPopulateScene(Scene scene, LifecycleCallbacks.PopulateCallback callback) {
    this.sceneGroup = new SceneNode();
    this.sceneGroup.attachChild(this.emitter1);
    this.sceneGroup.attachChild(this.emitter2);
    this.sceneGroup.attachChild(this.emitter3);
    this.sceneGroup.attachChild(this.emitter4);
    this.sceneGroup.attachChild(this.emitter5);
    this.sceneGroup.attachChild(this.emitter6);
    this.sceneGroup.attachChild(this.emitter7);
    this.sceneGroup.attachChild(this.emitter8);
    
    this.sceneRoot.attachChild(this.sceneGroup);
    
    
    // Completion is reported only after the group is on the scene.
    callback.onPopulateSceneFinished();
  }

  /**
   * Turns accelerometer readings into a background offset. The orientation is looked up on every
   * reading, X and Y are rounded to two decimals and exchanged unless the display is at the
   * "portrait" rotation, and the offset is applied only outside the dead zone.
   */
  @Override
  public void onAccelerationChanged(AccelerationData data) {
    data.setAccuracy(1);
    
    // Calls getOrientationName on each reading, which also writes orientationName itself.
    this.orientationName = getOrientationName(this);
    // Only the exact name "portrait" keeps the axes; "landscape", "reverse portrait" and "reverse
    // landscape" all exchange X and Y.
    if (this.orientationName.equalsIgnoreCase("portrait"))
    {
      this.tiltX = roundFloat(2, Float.valueOf(data.getX()));
      this.tiltY = roundFloat(2, Float.valueOf(data.getY()));
    }
    else
    {
      this.tiltX = roundFloat(2, Float.valueOf(data.getY()));
      this.tiltY = roundFloat(2, Float.valueOf(data.getX()));
    }
    
    // The background is only shifted once the tilt leaves the dead zone on both axes.
    if (((this.tiltX > 0.15D) && (this.tiltY > 0.15D)) || ((this.tiltX > 0.15D) && (this.tiltY < -0.15D)) || ((this.tiltX < -0.15D) && (this.tiltY < -0.15D)) || ((this.tiltX < -0.15D) && (this.tiltY > 0.15D))) {
      // The offset adds the previous and current tilt and scales by 17. For example, from rest a
      // reading of 0.3, -0.2 gives 5.1, -3.4; a following reading of 0.4, -0.25 gives 0.7 × 17 =
      // 11.9 and -0.45 × 17 = -7.65. A reading of 0.3, 0.1 fails the test because Y lies inside
      // ±0.15, so the offset and the previous values are unchanged.
      this.clearColor.setOffset((this.previousTiltX + this.tiltX) * 17.0F, (this.previousTiltY + this.tiltY) * 17.0F);
      // Only readings outside the dead zone are remembered, so the next offset pairs with the last
      // reading that moved the picture.
      this.previousTiltX = this.tiltX;
      this.previousTiltY = this.tiltY;
    }
  }

  /**
   * Accuracy changes are ignored.
   */
  @Override
  public void onAccelerationAccuracyChanged(AccelerationData data) {
  }

  /**
   * Touch events are ignored.
   */
  @Override
  public void onTouchEvent(MotionEvent event) {
  }

  // Rounds to the given number of decimals, halves rounded toward zero.
  public static Float roundFloat(int decimals, Float value){
    // ROUND_HALF_DOWN sends exact halves toward zero: 0.125 at
    // scale 2 becomes 0.12, while 0.126 becomes 0.13. Going through Float.toString keeps the short
    // decimal form instead of the float's full binary expansion.
    return new BigDecimal(Float.toString(value.floatValue())).setScale(decimals, BigDecimal.ROUND_HALF_DOWN).floatValue();
  }

  /**
   * Names the display rotation and also stores the name in orientationName. Display.getOrientation
   * returns the same rotation constant as getRotation, counted from the display's natural
   * orientation, so the name follows the rotation rather than the screen's aspect ratio.
   */
  public String getOrientationName(Context context){
	  
	WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	Display display = wm.getDefaultDisplay();
	// The result is one of the four Surface rotation constants.
	int rotation = display.getOrientation();
	
	String orientation;
	switch(rotation){
	case Surface.ROTATION_0:
		orientation="portrait";
		orientationName = orientation;
		break;
	case Surface.ROTATION_90:
		orientation="landscape";
		orientationName = orientation;
		break;
	case Surface.ROTATION_180:
		orientation="reverse portrait";
		orientationName = orientation;
		break;
	case Surface.ROTATION_270:
		orientation="reverse landscape";
		orientationName = orientation;
		break;
	// Any value outside the four constants falls back to "reverse landscape", the same as
	// ROTATION_270.
	default:
		orientation="reverse landscape";
		orientationName = orientation;
		break;
	}
	// The returned string and the field hold the same value, so callers may use either.
	return orientation;
}

}
