// Plain stand-in for the Android support library's android.support.v7.widget.RecyclerView, written
// for this project with only the members it calls. It creates and binds every item of its adapter
// at once and lays them out in rows inside a vertical ScrollView; nothing is recycled.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library class, which extends ViewGroup and leaves measuring and layout to its
 * LayoutManager, this stub is a ScrollView around one vertical LinearLayout of rows, and its
 * LayoutManager supplies only a column count.
 */
public class RecyclerView extends ScrollView {

    public static final int NO_POSITION = -1;

    private final LinearLayout rows;
    private final List<View> itemViews = new ArrayList<View>();
    private final List<OnItemTouchListener> itemTouchListeners = new ArrayList<OnItemTouchListener>();
    private OnItemTouchListener interceptingListener;
    private LayoutManager layoutManager;
    private Adapter<?> adapter;

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        addView(rows, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        populate();
    }

    public void setAdapter(Adapter<?> adapter) {
        this.adapter = adapter;
        populate();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        itemTouchListeners.add(listener);
    }

    /**
     * Returns the item view under the point (x, y), given in this view's coordinates as touch
     * events are, or null when no item is there.
     */
    public View findChildViewUnder(float x, float y) {
        float contentX = x + getScrollX();
        float contentY = y + getScrollY();
        for (int i = itemViews.size() - 1; i >= 0; i--) {
            View item = itemViews.get(i);
            int left = 0;
            int top = 0;
            View view = item;
            while (view != this) {
                left += view.getLeft();
                top += view.getTop();
                ViewParent parent = view.getParent();
                if (!(parent instanceof View)) {
                    break;
                }
                view = (View) parent;
            }
            if (contentX >= left && contentX < left + item.getWidth()
                    && contentY >= top && contentY < top + item.getHeight()) {
                return item;
            }
        }
        return null;
    }

    /**
     * Returns the adapter position of an item view, or NO_POSITION when it is not one.
     */
    public int getChildAdapterPosition(View child) {
        return itemViews.indexOf(child);
    }

    /**
     * Offers each touch event to the item touch listeners first. One that returns true from
     * onInterceptTouchEvent gets the rest of the gesture through onTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            interceptingListener = null;
        }
        boolean gestureEnds = action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL;

        if (interceptingListener != null) {
            interceptingListener.onTouchEvent(this, event);
            if (gestureEnds) {
                interceptingListener = null;
            }
            return true;
        }

        for (OnItemTouchListener listener : new ArrayList<OnItemTouchListener>(itemTouchListeners)) {
            if (listener.onInterceptTouchEvent(this, event)) {
                interceptingListener = gestureEnds ? null : listener;
                MotionEvent cancel = MotionEvent.obtain(event);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.dispatchTouchEvent(cancel);
                cancel.recycle();
                return true;
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        for (OnItemTouchListener listener : itemTouchListeners) {
            listener.onRequestDisallowInterceptTouchEvent(disallowIntercept);
        }
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    private void populate() {
        rows.removeAllViews();
        itemViews.clear();
        if (adapter != null && layoutManager != null) {
            addItems(adapter, layoutManager.columns());
        }
    }

    private <VH extends ViewHolder> void addItems(Adapter<VH> adapter, int columns) {
        LinearLayout row = null;
        int count = adapter.getItemCount();
        for (int position = 0; position < count; position++) {
            if (position % columns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setWeightSum(columns);
                rows.addView(row, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            // The view type is always 0 here, whereas the library passes the adapter's
            // getItemViewType(position), which this stub's Adapter does not declare.
            VH holder = adapter.onCreateViewHolder(this, 0);
            adapter.onBindViewHolder(holder, position);

            LinearLayout.LayoutParams cell = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            ViewGroup.LayoutParams own = holder.itemView.getLayoutParams();
            if (own instanceof MarginLayoutParams) {
                MarginLayoutParams margins = (MarginLayoutParams) own;
                cell.setMargins(margins.leftMargin, margins.topMargin,
                        margins.rightMargin, margins.bottomMargin);
            }
            row.addView(holder.itemView, cell);
            itemViews.add(holder.itemView);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {

        /** How many items one row holds. */
        int columns() {
            return 1;
        }
    }

    public interface OnItemTouchListener {

        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
