/*
 * Preference change listener for the settings screen that accepts every new value as it is.
 */
package unnamed;

import android.preference.Preference;

import com.renvarel.wallpaper.DinosaurLiveWallpaperHD.Activity_SettingsWallpaper;

public class SettingsChangeListener implements Preference.OnPreferenceChangeListener {
    public final Activity_SettingsWallpaper activity;

    public SettingsChangeListener(Activity_SettingsWallpaper settingsWallpaper) {
        this.activity = settingsWallpaper;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object obj) {
        // Returning true lets the framework store the new value; nothing else happens.
        return true;
    }
}
