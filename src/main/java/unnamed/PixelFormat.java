/*
 * This is the only format that Texture reports, and GlContext.texSubImage2D takes it as a
 * parameter.
 */
package unnamed;

public enum PixelFormat {
    RGBA_8888
}
