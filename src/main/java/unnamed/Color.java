package unnamed;

import java.util.ArrayList;

/**
 * A scene background: a clear colour, with layers whose nodes follow the background's offset,
 * each by its own factors.
 */
public class Color {
    public final float red;
    public final float green;
    public final float blue;
    public final ArrayList<Layer> layers = new ArrayList<>();

    public Color(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void addLayer(Layer layer) {
        this.layers.add(layer);
    }

    /**
     * Places each layer's node at its own position shifted by the offset times its factors.
     */
    public void setOffset(float x, float y) {
        for (Layer layer : this.layers) {
            // Example: layer x 10, factor 0.5, offset 100 puts the node at 60.
            layer.node.setPosition(layer.x + x * layer.factorX, layer.y + y * layer.factorY);
        }
    }

    public static class Layer {
        public final float factorX;
        public final float factorY;
        public final SceneNode node;
        public final float x;
        public final float y;

        public Layer(float factorX, float factorY, SceneNode node) {
            this.factorX = factorX;
            this.factorY = factorY;
            this.node = node;
            // The node's position when the layer is made is its rest position; offsets are added
            // to it and never accumulate.
            this.x = node.x;
            this.y = node.y;
        }
    }
}
