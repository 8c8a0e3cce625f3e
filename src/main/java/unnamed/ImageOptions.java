/*
 * Holds the placeholder resource and the caching flag, fixed when the object is built; Builder
 * gathers both values and passes them to the constructor in build().
 */
package unnamed;

/**
 * How thumbnails are shown: the placeholder drawn while one loads, and whether it is cached.
 */
public class ImageOptions {
    public final int placeholder;
    public final boolean cacheEnabled;

    public ImageOptions(int placeholder, boolean cacheEnabled) {
        this.placeholder = placeholder;
        this.cacheEnabled = cacheEnabled;
    }

    /**
     * Until a setter is called, the fields keep Java's defaults of 0 and false; each setter
     * returns the builder so that calls chain up to build().
     */
    public static class Builder {
        public int placeholder;
        public boolean cacheEnabled;

        public Builder setPlaceholder(int placeholder) {
            this.placeholder = placeholder;
            return this;
        }

        public Builder setCacheEnabled(boolean cacheEnabled) {
            this.cacheEnabled = cacheEnabled;
            return this;
        }

        public ImageOptions build() {
            return new ImageOptions(this.placeholder, this.cacheEnabled);
        }
    }
}
