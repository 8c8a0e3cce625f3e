package unnamed;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;

/**
 * Runs the game: while started, a frame is posted on the main looper about every 16 ms. A frame
 * runs the update handlers and the scene for the seconds since the last one, then flushes the
 * upload queue through the GL stand-in. It also turns the accelerometer on and off.
 */
public class Renderer implements SensorEventListener {
    /**
     * The delay starts after each frame's work, so real frame rates run below 60.
     */
    public static final long FRAME_MILLIS = 16;

    public final ScreenConfig options;
    public final TaskQueue uploads = new TaskQueue();
    public final GlContext gl = new GlContext();
    public final ArrayList<FrameCounter> updateHandlers = new ArrayList<>();
    /**
     * Frames, and sensor listeners registered without a handler, both run on the main thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance, so removeCallbacks can find and cancel it.
     */
    public final Runnable frame = this::onFrame;
    public Scene scene;
    public long lastFrameTime;
    public AccelerationListener accelerationListener;

    public Renderer(ScreenConfig options) {
        this.options = options;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public void registerUpdateHandler(FrameCounter updateHandler) {
        this.updateHandlers.add(updateHandler);
    }

    public void start() {
        this.handler.removeCallbacks(this.frame);
        // Resetting the clock keeps paused time out of the first frame's delta.
        this.lastFrameTime = SystemClock.uptimeMillis();
        this.handler.postDelayed(this.frame, FRAME_MILLIS);
    }

    public void stop() {
        this.handler.removeCallbacks(this.frame);
    }

    public void onFrame() {
        long now = SystemClock.uptimeMillis();
        // Example: 20 ms since the last frame gives 0.02 s.
        onUpdate((now - this.lastFrameTime) / 1000.0f);
        this.lastFrameTime = now;
        // The next frame is queued only from a frame; stop cancels it, ending the loop.
        this.handler.postDelayed(this.frame, FRAME_MILLIS);
    }

    public void onUpdate(float seconds) {
        for (FrameCounter updateHandler : this.updateHandlers) {
            updateHandler.onUpdate(seconds);
        }
        // No scene yet during setup; handlers and uploads still run.
        if (this.scene != null) {
            this.scene.onUpdate(seconds);
        }
        // Flushing after updates uploads textures that were loaded during this frame.
        this.uploads.flush(this.gl);
    }

    /**
     * Registers for the device's accelerometer; each reading goes to the listener. Returns false
     * when the device has none.
     */
    public boolean enableAccelerationSensor(Context context, AccelerationListener listener) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor == null) {
            return false;
        }
        // Drops any earlier registration so at most one is live.
        disableAccelerationSensor(context);
        this.accelerationListener = listener;
        return sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Unregisters from the accelerometer and says whether it was on.
     */
    public boolean disableAccelerationSensor(Context context) {
        // A null listener means nothing is registered, so unregistering is skipped.
        if (this.accelerationListener == null) {
            return false;
        }
        ((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(this);
        this.accelerationListener = null;
        return true;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Only x and y are passed on; z is dropped.
        this.accelerationListener.onAccelerationChanged(new AccelerationData(event.values[0], event.values[1]));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
        AccelerationData data = new AccelerationData(0.0f, 0.0f);
        data.setAccuracy(accuracy);
        this.accelerationListener.onAccelerationAccuracyChanged(data);
    }
}
