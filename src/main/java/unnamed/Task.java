package unnamed;

/**
 * Work that TaskQueue hands to the GL side.
 */
public interface Task {
    /**
     * False means the task should not be uploaded.
     */
    boolean isReady();

    void upload(GlContext context);

    void release();
}
