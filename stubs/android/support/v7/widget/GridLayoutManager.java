// Plain stand-in for the Android support library's android.support.v7.widget.GridLayoutManager,
// written for this project with only the members it calls.
package android.support.v7.widget;

import android.content.Context;

/**
 * Tells a RecyclerView to lay its items out in rows of spanCount columns.
 */
public class GridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        if (spanCount < 1) {
            throw new IllegalArgumentException("spanCount must be at least 1: " + spanCount);
        }
        this.spanCount = spanCount;
    }

    @Override
    int columns() {
        return spanCount;
    }
}
