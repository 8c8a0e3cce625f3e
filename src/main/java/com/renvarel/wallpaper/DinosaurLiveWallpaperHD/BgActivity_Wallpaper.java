/*
 * Implements a dialog preference that lists background thumbnails, one per file in the gfx assets
 * folder, in a two-column RecyclerView grid. Each time the dialog view is bound, it rebuilds its
 * title and key arrays, reads the saved key (bg1 by default) and attaches a touch listener that
 * turns taps into item clicks through BgItemClickListener. When the dialog closes, selectedKey
 * goes to the preference's change listener and the host activity is told through DismissListener.
 * The dialogShowing flag marks whether the dialog is open.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Bundle;
import android.preference.DialogPreference;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.ImageOptions;
import unnamed.ThumbnailAdapter;
import unnamed.BgItemClickListener;
import unnamed.GestureListener;

@SuppressLint("WrongConstant")
public class BgActivity_Wallpaper extends DialogPreference {

    /**
     * Read once when the object is built and read again in onBindDialogView.
     */
    public SharedPreferences preferences = getSharedPreferences();
    public Context context;
    public LayoutInflater layoutInflater;
    public RecyclerView recyclerView;
    public String[] titles;
    public String[] backgroundKeys;
    /**
     * Starts as the saved optionBackground value and is passed to callChangeListener on dismiss.
     */
    public String selectedKey;

    public ArrayList<String> assetPaths = new ArrayList<String>();

    public LinearLayout selectionLayout;

    /**
     * Fixed ten labels handed to the thumbnail adapter.
     */
    public String backgroundNames[] = {"Background 1", "Background 2", "Background 3", "Background 4", "Background 5",
            "Background 6", "Background 7", "Background 8", "Background 9", "Background 10"

    };

    public ImageOptions displayOptions;

    /**
     * True from showDialog until onDismiss.
     */
    public boolean dialogShowing = false;

    public DismissListener dismissListener;

    public BgActivity_Wallpaper(Context context, AttributeSet attrs) {

        super(context, attrs);

        this.context = context;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ImageOptions.Builder optionsBuilder = new ImageOptions.Builder();
        optionsBuilder.setPlaceholder(android.R.color.transparent);
        optionsBuilder.setCacheEnabled(true);
        displayOptions = optionsBuilder.build();

        // The host must be an Activity that implements DismissListener, or this cast throws
        // ClassCastException while the preference is inflated.
        dismissListener = (DismissListener) ((Activity) context);

    }

    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        public GestureDetector gestureDetector;
        public ClickListener clickListener;

        public RecyclerTouchListener(Context context, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureListener(this));
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {

            // Hit-tests the touch point; a touch on empty space finds no child and is ignored.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            if (child != null && clickListener != null && gestureDetector.onTouchEvent(e)) {
                // The position comes from the adapter, so it can be RecyclerView.NO_POSITION when
                // the child is no longer bound.
                clickListener.onItemClick(child, rv.getChildAdapterPosition(child));
            }
            // Returning false never takes the gesture stream from the RecyclerView, so scrolling
            // keeps working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        public interface ClickListener {
            void onItemClick(View view, int position);
        }

    }

    public final void loadAssetPaths(String path) {

        // A new list on each call keeps repeated binds from piling up duplicate paths.
        assetPaths = new ArrayList<String>();

        try {
            AssetManager assetManager = getContext().getResources().getAssets();
            String[] files = assetManager.list(path);

            if (files != null) {
                for (String file : files) {
                    // Entries look like "gfx/<name>", relative to the assets root. An IOException
                    // is logged and leaves whatever was collected so far.
                    assetPaths.add(path + "/" + file);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindDialogView(View view) {
        preferences = getSharedPreferences();
        // Both arrays have MyApplication.backgroundCount entries: titles "<bg> 1".."<bg> 10" and
        // keys are "bg1".."bg10".
        titles = new String[MyApplication.backgroundCount];
        backgroundKeys = new String[MyApplication.backgroundCount];

        String bg = context.getResources().getString(R.string.optionBackground);

        for (int i = 0, l = titles.length; i < l; i++) {
            titles[i] = bg + " " + (i + 1);
            backgroundKeys[i] = "bg" + (i + 1);
        }

        // A missing key falls back to the first key, "bg1".
        selectedKey = preferences.getString("optionBackground", backgroundKeys[0]);

        selectionLayout = view.findViewById(R.id.bgSelectionMain);
        recyclerView = view.findViewById(R.id.recyclerview);

        loadAssetPaths("gfx");
        ThumbnailAdapter adapter = new ThumbnailAdapter((Activity) getContext(), backgroundNames, assetPaths);

        //creates a two-column grid layout Manager
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2
        );
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setAdapter(adapter);

        //set ClickListener
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(),
                new BgItemClickListener(this)));

        super.onBindDialogView(view);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Reports the current selection on every dismissal, whatever closed the dialog. The return
        // value is ignored, and this method writes nothing to preferences.
        callChangeListener(selectedKey);
        dialogShowing = false;
        if (dismissListener != null) dismissListener.onDialogDismissed();
    }

    @Override
    public void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        super.onPrepareDialogBuilder(builder);
        // A null button removes the positive button. Closing always goes through dismissal, which
        // still reports selectedKey.
        builder.setPositiveButton(null, null);
    }

    @Override
    public void showDialog(Bundle state) {
        super.showDialog(state);
        dialogShowing = true;
    }

    public interface DismissListener {
        public void onDialogDismissed();
    }
}
