package unnamed;

import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

/**
 * A live wallpaper that runs on the engine. onCreate builds the engine from the subclass's
 * options; the first time a wallpaper engine becomes visible the game is set up, and after that
 * every show resumes it and every hide pauses it.
 */
public abstract class BaseWallpaperService extends WallpaperService {
    /**
     * Built in onCreate, before any wallpaper engine exists, and shared by all of them.
     */
    public Renderer engine;
    /**
     * Turns true only in the last setup callback; a show before that runs createGame again.
     */
    public boolean gameCreated;

    public abstract ScreenConfig createEngineOptions();

    public abstract Renderer createEngine(ScreenConfig options);

    public abstract void onCreateResources(LifecycleCallbacks.ResourcesCallback callback);

    public abstract void onCreateScene(LifecycleCallbacks.SceneCallback callback);

    public abstract void onPopulateScene(Scene scene, LifecycleCallbacks.PopulateCallback callback);

    @Override
    public void onCreate() {
        super.onCreate();
        // The engine must exist before any wallpaper engine is shown and resumes it.
        this.engine = createEngine(createEngineOptions());
    }

    @Override
    public Engine onCreateEngine() {
        return new GameEngine();
    }

    /**
     * Resources, then the scene, which the engine takes, then its contents; the game counts as
     * created once the last callback comes.
     */
    public void createGame() {
        onCreateResources(() -> onCreateScene(scene -> {
            this.engine.setScene(scene);
            onPopulateScene(scene, () -> this.gameCreated = true);
        }));
    }

    public void onResumeGame() {
        this.engine.start();
    }

    public void onPauseGame() {
        this.engine.stop();
    }

    public boolean enableAccelerationSensor(AccelerationListener listener) {
        return this.engine.enableAccelerationSensor(this, listener);
    }

    /**
     * Textures, vertex buffers and the render context all use the same upload queue.
     */
    public TaskQueue getTextureManager() {
        return this.engine.uploads;
    }

    public TaskQueue getRenderContext() {
        return getTextureManager();
    }

    public TaskQueue getVertexBufferManager() {
        return this.engine.uploads;
    }

    public TaskQueue getVertexBufferObjectManager() {
        return getVertexBufferManager();
    }

    public class GameEngine extends Engine {
        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // Touches are delivered only when the service implements TouchEventListener.
            setTouchEventsEnabled(BaseWallpaperService.this instanceof TouchEventListener);
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Hiding only stops frames; setup and the scene are kept.
            if (!visible) {
                onPauseGame();
                return;
            }
            if (!BaseWallpaperService.this.gameCreated) {
                // First show, or a show before setup finished.
                createGame();
            }
            // Resume runs even right after createGame; start() clears any pending frame, so two
            // frame loops never run.
            onResumeGame();
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            if (BaseWallpaperService.this instanceof TouchEventListener) {
                ((TouchEventListener) BaseWallpaperService.this).onTouchEvent(event);
            }
        }
    }
}
