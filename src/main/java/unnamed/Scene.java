package unnamed;

/**
 * The root node of a game, drawn over its background.
 */
public class Scene extends SceneNode {
    public Color background;
    /**
     * Independent of background: setting one leaves the other unchanged.
     */
    public boolean backgroundEnabled;

    public void setBackground(Color background) {
        this.background = background;
    }

    public void setBackgroundEnabled(boolean backgroundEnabled) {
        this.backgroundEnabled = backgroundEnabled;
    }
}
