package unnamed;

/**
 * The steps of setting up a game, each told done through its callback so that the next can start.
 */
public interface LifecycleCallbacks {
    interface ResourcesCallback {
        void onResourcesCreated();
    }

    /**
     * Hands over the built scene so the caller can install and populate it.
     */
    interface SceneCallback {
        void onSceneCreated(Scene scene);
    }

    interface PopulateCallback {
        void onPopulateSceneFinished();
    }
}
