package unnamed;

/**
 * An update handler that counts the frames, and the seconds, that the engine has run.
 */
public class FrameCounter {
    public int frames;
    public float seconds;

    /**
     * seconds is the time since the previous frame, not a running total.
     */
    public void onUpdate(float seconds) {
        this.frames++;
        this.seconds += seconds;
    }
}
