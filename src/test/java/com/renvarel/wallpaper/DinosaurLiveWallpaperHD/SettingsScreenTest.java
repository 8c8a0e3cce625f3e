/*
 * Robolectric tests of the wallpaper settings screen. Preference changes go to the file named by
 * Activity_MainWallpaper.prefsName, which the wallpaper services read. The background chooser
 * keeps its own "mypref" file, where the checked index lives under "position1". Tapping an item
 * writes both files: a "bgN" name to the wallpaper preferences and the index to "mypref". Taps are
 * raw MotionEvents sent to the chooser's recyclerView, so a real click and a drag are told apart
 * as on a device. The banner bar is shown with one ad view when online and is gone when offline.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.preference.PreferenceScreen;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();

    // Settings list

    @Test
    public void listsTheModesOptionsAndStoresChangesInTheWallpaperPreferences() {
        Activity_SettingsWallpaper settings = launch();

        PreferenceScreen screen = settings.getPreferenceScreen();
        List<String> keys = new ArrayList<String>();
        // Keys are gathered in screen order, so the assertion below also fixes where each option
        // sits.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            keys.add(screen.getPreference(i).getKey());
        }
        assertEquals(Arrays.asList("optionBackground", "optionSnowSpeed", "optionSnowDensity", "optionParallax",
                "optionEnableParticles"), keys);

        // The list position of optionParallax is found from the keys, and clicking it toggles that
        // checkbox preference.
        settings.getListView().performItemClick(null, keys.indexOf("optionParallax"), 0);

        // The read default is true, so only a stored false passes, which proves the click wrote
        // the change.
        assertFalse(wallpaperPrefs().getBoolean("optionParallax", true));
    }

    // Banner

    @Test
    public void onlineTheBannerShowsInItsBar() {
        Activity_SettingsWallpaper settings = launch();

        // The id baannnerbottom is the bar that holds the banner container.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.baannnerbottom).getVisibility());
        LinearLayout container = (LinearLayout) settings.findViewById(R.id.banner_container);
        assertEquals(1, container.getChildCount());
        AdView banner = (AdView) container.getChildAt(0);
        // The banner's first child being visible shows the ad view was put in place for display.
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void offlineTheBannerBarIsGone() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Activity_SettingsWallpaper settings = launch();

        assertEquals(View.GONE, settings.findViewById(R.id.baannnerbottom).getVisibility());
        assertEquals(0, ((LinearLayout) settings.findViewById(R.id.banner_container)).getChildCount());
    }

    // Background chooser

    @Test
    public void chooserShowsTenBackgroundsWithTheCheckMarkOnTheSavedOne() {
        // The saved index is zero-based, so 3 puts the check mark on "Background 4".
        app.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().putInt("position1", 3).commit();
        Activity_SettingsWallpaper settings = launch();

        Dialog dialog = openChooser(settings);

        assertTrue(dialog.isShowing());
        List<View> items = items(dialog);
        assertEquals(10, items.size());
        for (int i = 0; i < items.size(); i++) {
            View item = items.get(i);
            assertEquals("Background " + (i + 1), ((TextView) item.findViewById(R.id.bg_text)).getText().toString());
            // The check mark is the appcompat checkbox view inside each item.
            int check = item.findViewById(android.support.v7.appcompat.R.id.checkbox).getVisibility();
            // Every unchecked item hides the mark with GONE rather than INVISIBLE.
            assertEquals("item " + i, i == 3 ? View.VISIBLE : View.GONE, check);
        }
    }

    @Test
    public void tappingABackgroundSavesItAndClosesTheChooser() {
        Activity_SettingsWallpaper settings = launch();
        Dialog dialog = openChooser(settings);

        // A tap with no drag on item 1 should pick "Background 2", stored as "bg2" with index 1.
        tap(settings.backgroundPreference.recyclerView, items(dialog).get(1), 0);
        // Lets the posted selection work, the writes and the dismissal run before the asserts.
        ShadowLooper.idleMainLooper();

        assertEquals("bg2", wallpaperPrefs().getString("optionBackground", null));
        assertEquals(1, app.getSharedPreferences("mypref", Context.MODE_PRIVATE).getInt("position1", -1));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void draggingOverTheBackgroundsSelectsNothing() {
        Activity_SettingsWallpaper settings = launch();
        Dialog dialog = openChooser(settings);

        // A 100 px move between down and up turns the gesture into a drag, so no item is chosen.
        tap(settings.backgroundPreference.recyclerView, items(dialog).get(1), 100);
        ShadowLooper.idleMainLooper();

        // No background name was written at all, not even a default one.
        assertNull(wallpaperPrefs().getString("optionBackground", null));
        assertTrue(dialog.isShowing());
    }

    private Activity_SettingsWallpaper launch() {
        Activity_SettingsWallpaper settings = Robolectric.buildActivity(Activity_SettingsWallpaper.class).setup().get();
        // Runs the work posted during creation, such as the banner setup, before the test looks at
        // views.
        ShadowLooper.idleMainLooper();
        return settings;
    }

    private SharedPreferences wallpaperPrefs() {
        // This is the same file the wallpaper services read their options from.
        return app.getSharedPreferences(Activity_MainWallpaper.prefsName, Context.MODE_PRIVATE);
    }

    private static Dialog openChooser(Activity_SettingsWallpaper settings) {
        // Position 0 is optionBackground, the first preference, and clicking it opens the chooser
        // dialog.
        settings.getListView().performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
        return ShadowDialog.getLatestDialog();
    }

    // The thumbnails in the dialog, in order: the views holding a bg_text title.
    private static List<View> items(Dialog dialog) {
        List<View> titles = new ArrayList<View>();
        // The search goes depth-first from the dialog's decor view, so titles come out in layout
        // order.
        collect(dialog.getWindow().getDecorView(), R.id.bg_text, titles);
        List<View> items = new ArrayList<View>();
        for (View title : titles) {
            // Each title's parent is the item view that holds both the title and the check mark.
            items.add((View) title.getParent());
        }
        return items;
    }

    private static void collect(View view, int id, List<View> found) {
        // A view is checked before its children, giving a pre-order walk.
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    // A finger down at the item's centre and up again `drag` px lower.
    private static void tap(View list, View item, int drag) {
        int[] listAt = new int[2];
        int[] itemAt = new int[2];
        list.getLocationInWindow(listAt);
        item.getLocationInWindow(itemAt);
        // dispatchTouchEvent takes the list's own coordinates, so window positions are made
        // relative to the list. An item at (40, 300) in a list at (0, 200) with size 100×80 gives
        // x=90 and y=140.
        float x = itemAt[0] - listAt[0] + item.getWidth() / 2f;
        float y = itemAt[1] - listAt[1] + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // All events share one down time, which marks them as the same gesture.
        dispatch(list, MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (drag != 0) {
            // A MOVE is sent only when dragging, so a plain tap is just down then up.
            dispatch(list, MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x, y + drag, 0));
        }
        dispatch(list, MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y + drag, 0));
    }

    private static void dispatch(View view, MotionEvent event) {
        view.dispatchTouchEvent(event);
        // Each obtained event goes back to the pool once dispatched, and it must not be touched
        // afterwards.
        event.recycle();
    }
}
