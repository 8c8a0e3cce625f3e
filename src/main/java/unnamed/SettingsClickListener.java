/*
 * Preference click listener for the settings screen that does no work of its own.
 */
package unnamed;

import android.preference.Preference;

import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_SettingsWallpaper;

public class SettingsClickListener implements Preference.OnPreferenceClickListener {
    public final Activity_SettingsWallpaper activity;

    public SettingsClickListener(Activity_SettingsWallpaper settingsWallpaper) {
        this.activity = settingsWallpaper;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true marks the click as handled, so the preference's default click action does
        // not run.
        return true;
    }
}
