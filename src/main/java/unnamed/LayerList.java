/*
 * Holds the glyph atlases to draw and drives their texture uploads. draw pushes each layer's
 * pending glyphs to GL, and clearLayers and releaseLayers requeue every glyph of each layer.
 */
package unnamed;

import java.util.ArrayList;

public class LayerList {
    public final ArrayList<GlyphAtlas> layers = new ArrayList<>();

    public void draw(GlContext gl) {
        synchronized (this) {
            ArrayList<GlyphAtlas> layers = this.layers;
            if (layers.size() > 0) {
                for (int i = layers.size()-1; i >= 0; i--) {
                    layers.get(i).uploadPending(gl);
                }
            }
        }
    }

    public void clearLayers() {
        synchronized (this) {
            ArrayList<GlyphAtlas> layers = this.layers;
            for (int i = layers.size()-1; i >= 0; i--) {
                layers.get(i).queueAll();
            }
            // The glyphs are queued before the layers are dropped, and after that draw no longer
            // reaches them.
            this.layers.clear();
        }
    }

    public void releaseLayers() {
        synchronized (this) {
            ArrayList<GlyphAtlas> layers = this.layers;
            // The layers stay in the list, so the next draw renders and uploads every glyph again.
            for (int j = layers.size()-1; j >= 0; j--) {
                layers.get(j).queueAll();
            }
        }
    }

    public void onReset() {
    }
}
