package unnamed;

/**
 * Something the renderer keeps on the GPU, such as a glyph atlas.
 */
public interface Renderable {
}
