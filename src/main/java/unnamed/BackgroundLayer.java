package unnamed;

/**
 * A scene node that shows one region of a texture, such as a background picture.
 */
public class BackgroundLayer extends SceneNode {
    public final Sprite region;

    /**
     * bufferManager is not kept; only the position and region are stored.
     */
    public BackgroundLayer(float x, float y, Sprite region, TaskQueue bufferManager) {
        setPosition(x, y);
        this.region = region;
    }
}
