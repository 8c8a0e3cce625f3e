/*
 * Holds x and y from the first two values of a sensor event, and Renderer sets accuracy only on
 * the zero reading it sends when the accuracy changes.
 */
package unnamed;

/**
 * One accelerometer reading.
 */
public class AccelerationData {
    public final float x;
    public final float y;
    public int accuracy;

    public AccelerationData(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void setAccuracy(int accuracy) {
        this.accuracy = accuracy;
    }

    public float getX() {
        return this.x;
    }

    public float getY() {
        return this.y;
    }
}
