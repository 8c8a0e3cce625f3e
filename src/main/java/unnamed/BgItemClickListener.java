/*
 * Handles a tap on a background thumbnail by saving the tapped index and the matching background
 * key to preferences, then closing the picker dialog.
 */
package unnamed;

import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;

import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_SettingsWallpaper;
import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.BgActivity_Wallpaper;

public class BgItemClickListener implements BgActivity_Wallpaper.RecyclerTouchListener.ClickListener {
    public final BgActivity_Wallpaper activity;

    public BgItemClickListener(BgActivity_Wallpaper bgActivity) {
        this.activity = bgActivity;
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.e("@@@@@", "" + position);
        SharedPreferences.Editor editor = Activity_SettingsWallpaper.preferences.edit();
        // The zero-based index is stored under "position1", and commit() writes it synchronously
        // before the dialog is dismissed below.
        editor.putInt("position1", position);
        editor.commit();
        // Keys are one-based, so position 0 becomes "bg1" and position 9 becomes "bg10".
        this.activity.selectedKey = "bg" + (position + 1);
        editor = this.activity.preferences.edit();
        editor.putString("optionBackground", this.activity.selectedKey);
        editor.commit();
        this.activity.getDialog().dismiss();
    }
}
