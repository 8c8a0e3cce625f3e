package unnamed;

import android.content.Context;
import android.util.Log;

import java.io.IOException;

public class SpriteLoader {
    /**
     * Places the asset image at x, y of the atlas and returns its region. An image that cannot
     * be opened is logged and gives an empty region.
     */
    public static Sprite createFromAsset(TextureAtlas atlas, Context context, String path, int x, int y) {
        try {
            // Opening the image first means a failed path is never added to the atlas sources.
            TextureLoader image = new TextureLoader(atlas.manager, context.getAssets(), path, atlas.options);
            atlas.sources.add(path);
            // x and y are not checked against the atlas size.
            return new Sprite(atlas, x, y, image.width, image.height);
        } catch (IOException e) {
            Log.e("SpriteLoader", "Cannot open " + path, e);
            return new Sprite(atlas, x, y, 0, 0);
        }
    }
}
