package unnamed;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * A texture of one image in the app's assets, which is opened to read its size.
 */
public class TextureLoader extends Texture {
    public final String path;

    public TextureLoader(TaskQueue manager, AssetManager assets, String path, TextureOptions options) throws IOException {
        super(manager, options);
        this.path = path;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the size is read; no bitmap is kept, and decodeStream returns null here.
        bounds.inJustDecodeBounds = true;
        try (InputStream in = assets.open(path)) {
            BitmapFactory.decodeStream(in, null, bounds);
        }
        // If the decode fails, BitmapFactory leaves outWidth and outHeight at -1, and those become
        // the size.
        this.width = bounds.outWidth;
        this.height = bounds.outHeight;
    }
}
