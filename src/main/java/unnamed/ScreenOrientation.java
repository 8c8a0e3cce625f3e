/*
 * The orientations a ScreenConfig can carry.
 */
package unnamed;

public enum ScreenOrientation {
    LANDSCAPE_SENSOR,
    PORTRAIT_SENSOR
}
