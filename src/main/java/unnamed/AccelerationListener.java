/*
 * Receives readings from Renderer once enableAccelerationSensor has registered it.
 */
package unnamed;

public interface AccelerationListener {
    void onAccelerationChanged(AccelerationData data);

    /**
     * The data passed here has x and y at zero; only its accuracy is meaningful.
     */
    void onAccelerationAccuracyChanged(AccelerationData data);
}
