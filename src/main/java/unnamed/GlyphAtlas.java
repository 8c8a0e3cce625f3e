/*
 * Renders text glyphs into small bitmaps and copies them into regions of a GL texture. Glyphs
 * waiting for upload sit in the pending list, and queueAll puts every known glyph back into it.
 * uploadPending takes a GL context, draws each non-blank pending glyph with the canvas and paints,
 * copies it to its texture position and then empties the list. Both methods lock on the atlas, so
 * queueing and uploading from different threads do not interleave.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.SparseArray;

import java.util.ArrayList;

public class GlyphAtlas implements Renderable {
    public Canvas canvas;
    public RenderConfig renderer;
    public ArrayList<Glyph> pendingGlyphs;
    public SparseArray<Glyph> glyphs;
    public Paint backgroundPaint;
    public Paint textPaint;
    public Paint.FontMetrics fontMetrics;
    /**
     * Android font metrics give ascent as a negative value above the baseline, so subtracting it
     * moves the drawing position down.
     */
    public float getAscent() {
        return fontMetrics.ascent;
    }
    public void queueAll() {
        synchronized (this) {
            ArrayList<Glyph> pending = this.pendingGlyphs;
            SparseArray<Glyph> active = this.glyphs;
            for (int i = active.size() - 1; i >= 0; i--) {
                pending.add(active.valueAt(i));
            }
        }
    }
    public Bitmap renderGlyph(Glyph glyph) {
        String text = String.valueOf(glyph.character);
        // One extra pixel on each side gives a border, so a 14x30 glyph gets a 16x32 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(glyph.width + 2, glyph.height + 2, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(bitmap);
        this.canvas.drawRect(0.0f, 0.0f, (float)bitmap.getWidth(), (float)bitmap.getHeight(), backgroundPaint);
        // Shifts the text by the glyph offsets so its box starts at the bitmap origin: with
        // offsetY 0 and ascent -20, the baseline lands at y 21 once drawText adds its one-pixel
        // margin.
        this.drawText(text, -glyph.offsetX, -(glyph.offsetY + this.getAscent()));
        return bitmap;
    }
    public void drawText(String text, float left, float top) {
        Canvas canvas = this.canvas;
        canvas.drawText(text, left + 1.0f, top + 1.0f, textPaint);
    }

    public void uploadPending(GlContext gl) {
        synchronized (this) {
            // If the texture is not loaded yet, the pending glyphs stay queued for a later call.
            if (!this.renderer.isLoaded()) {
                return;
            }
            ArrayList<Glyph> pending = this.pendingGlyphs;
            if (pending.size() > 0) {
                this.renderer.bind(gl);
                PixelFormat pixelFormat = this.renderer.getPixelFormat();
                boolean useGlUtils = this.renderer.getOptions().useGlUtils;
                for (int i = pending.size() - 1; i >= 0; i--) {
                    Glyph glyph = pending.get(i);
                    if (glyph.isBlank()) continue;
                    Bitmap bitmap = this.renderGlyph(glyph);
                    // For example, a 16x32 bitmap in RGBA_8888 passes this check, but a 16x30
                    // bitmap, or any bitmap in another pixel format, does not.
                    boolean isPowerOfTwo = PowerOfTwo.isPowerOfTwo(bitmap.getWidth()) && PowerOfTwo.isPowerOfTwo(bitmap.getHeight()) && pixelFormat == PixelFormat.RGBA_8888;
                    // Other bitmaps are uploaded with byte alignment
                    if (!isPowerOfTwo) {
                        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
                    }
                    if (useGlUtils) {
                        GLUtils.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, glyph.textureX, glyph.textureY, bitmap);
                    } else {
                        gl.texSubImage2D(GLES20.GL_TEXTURE_2D, 0, glyph.textureX, glyph.textureY, bitmap, pixelFormat);
                    }
                    if (!isPowerOfTwo) {
                        // Puts back the GL default of 4, so uploads made elsewhere see the usual
                        // unpack state.
                        GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 4);
                    }
                    // The texture now holds the pixels, so the bitmap memory is freed right after
                    // the copy.
                    bitmap.recycle();
                }
                pending.clear();
                System.gc();
            }
        }
    }
}
