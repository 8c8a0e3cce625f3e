/*
 * Robolectric tests of the main screen, where each test builds a fresh activity through launch()
 * against the shared application. The first-launch flag lives in the "MyPrefs" file, and whether
 * it is present decides if the screen opens the security settings, followed by a manufacturer's
 * autostart or float-window screen when one resolves. Further tests cover the native-ad bar online
 * and offline, and the theme and set-wallpaper buttons, which show a two-second loading dialog
 * before the interstitial when one is loaded. Robolectric records every activity start instead of
 * running it. The helpers drain those records, and tests that are not about the first launch call
 * notFirstLaunch so the settings starts do not mix in.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Preferences and the record of started activities live on this application. Two launches in
     * one test therefore see each other's writes and starts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // First launch

    @Test
    public void firstLaunchSavesFlagOpensSecuritySettingsWithToastAndSecondLaunchSkipsIt() {
        // Preferences are fresh in each test, so this is a first launch.
        launch();

        assertEquals("set", app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).getString("first_time", null));
        List<Intent> started = started();
        // Exactly one start happens, because no manufacturer screen is registered in this test.
        assertEquals(1, started.size());
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, started.get(0).getAction());
        assertEquals("Set Screen Lock \"None\" to avoid multiple lock", ShadowToast.getTextOfLatestToast());

        // This second launch finds the "first_time" flag and starts nothing. The toast count
        // staying at 1 shows the toast is not shown again.
        launch();
        assertTrue(started().isEmpty());
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void firstLaunchOpensVendorAutostartScreenWhenItResolves() {
        // Each component is registered below, so it resolves when the activity probes for it.
        ComponentName xiaomi = new ComponentName("com.miui.securitycenter",
                "com.miui.permcenter.autostart.AutoStartManagementActivity");
        ComponentName vivo = new ComponentName("com.vivo.permissionmanager",
                "com.vivo.permissionmanager.activity.BgStartUpManagerActivity");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(xiaomi);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(vivo);

        // The manufacturer name set here decides which vendor component the screen tries after the
        // security settings.
        ShadowBuild.setManufacturer("Xiaomi");
        launch();
        assertSecuritySettingsThen(xiaomi, started());

        // Clearing the flag with a synchronous commit makes the next launch a first launch again.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().clear().commit();
        ShadowBuild.setManufacturer("vivo");
        launch();
        assertSecuritySettingsThen(vivo, started());
    }

    @Test
    public void firstLaunchSkipsVendorScreenThatDoesNotResolve() {
        // The manufacturer is set but its component is never registered, so the vendor step is
        // skipped and only the settings start is recorded.
        ShadowBuild.setManufacturer("Xiaomi");
        launch();

        List<Intent> started = started();
        assertEquals(1, started.size());
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, started.get(0).getAction());
    }

    @Test
    public void firstLaunchOnOppoFallsBackToTheFloatWindowScreenThatExists() {
        // Starting an activity that does not resolve throws, as on a device.
        shadowOf(app).checkActivities(true);
        // The security-settings screen has to resolve too, or its start would throw before the
        // vendor step is reached.
        ComponentName security = new ComponentName("com.android.settings", "com.android.settings.SecuritySettings");
        ComponentName floatWindow = new ComponentName("com.coloros.safecenter",
                "com.coloros.safecenter.permission.floatwindow.FloatWindowListActivity");
        register(security, Settings.ACTION_SECURITY_SETTINGS);
        // Only the float-window screen is registered for this manufacturer, so any other screen
        // the activity tries does not resolve.
        register(floatWindow, "action.coloros.safecenter.FloatWindowListActivity");

        ShadowBuild.setManufacturer("OPPO");
        Activity_MainWallpaper main = launch();

        assertSecuritySettingsThen(floatWindow, started());
        // A click listener on the theme button shows that setup carried on past the vendor starts
        // and wired the buttons.
        assertTrue(main.themeButton.hasOnClickListeners());
    }

    // Wallpaper services

    @Test
    public void keepsOnlyTheModesWallpaperServiceEnabled() {
        notFirstLaunch();
        // Preferences hold no stored mode, so the current wallpaper comes out as the random one.
        Activity_MainWallpaper main = launch();

        PackageManager pm = app.getPackageManager();
        ComponentName random = new ComponentName(app, Activity_RandomWallpaper.class);
        assertEquals(random, main.currentWallpaper);
        // The chosen service keeps its manifest default rather than being set to enabled, while
        // each of the other three is explicitly disabled.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DEFAULT, pm.getComponentEnabledSetting(random));
        for (Class<?> other : new Class<?>[] {Activity_RainWallpaper.class, Activity_SnowWallpaper.class,
                Activity_ColverWallpaper.class}) {
            assertEquals(other.getSimpleName(), PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                    pm.getComponentEnabledSetting(new ComponentName(app, other)));
        }
    }

    // Native ad

    @Test
    public void onlineTheBottomBarShowsTheLoadedNativeAd() {
        notFirstLaunch();
        Activity_MainWallpaper main = launch();
        // Lets the posted ad-loading work finish before the views are read.
        ShadowLooper.idleMainLooper();

        assertEquals(View.VISIBLE, main.findViewById(R.id.bottom).getVisibility());
        // The texts are compared with the loaded ad's own getters, so the test does not depend on
        // what the ad contains.
        assertEquals(main.nativeAd.getAdvertiserName(), text(main, R.id.native_ad_title));
        assertEquals(main.nativeAd.getAdBodyText(), text(main, R.id.native_ad_body));
        assertEquals(main.nativeAd.getSponsoredTranslation(), text(main, R.id.native_ad_sponsored_label));
        assertEquals(main.nativeAd.getAdCallToAction(), text(main, R.id.native_ad_call_to_action));
        assertEquals(View.VISIBLE, main.findViewById(R.id.native_ad_call_to_action).getVisibility());
    }

    @Test
    public void offlineTheBottomBarIsGoneAndNoAdIsShown() {
        notFirstLaunch();
        // A null active network makes the activity see no connection, so it neither shows the bar
        // nor adds an ad view.
        goOffline();
        Activity_MainWallpaper main = launch();
        ShadowLooper.idleMainLooper();

        assertEquals(View.GONE, main.findViewById(R.id.bottom).getVisibility());
        assertEquals(0, ((LinearLayout) main.findViewById(R.id.native_ad_container)).getChildCount());
    }

    // Theme button

    @Test
    public void themeWithoutInterstitialOpensSettingsAtOnce() {
        notFirstLaunch();
        goOffline();
        Activity_MainWallpaper main = launch();
        ShadowLooper.idleMainLooper();

        // Offline no interstitial is loaded, so the click goes straight to the settings screen.
        main.themeButton.performClick();

        assertEquals(Activity_SettingsWallpaper.class.getName(), nextStarted().getComponent().getClassName());
        // No dialog at all was shown, neither the loading dialog nor an ad.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void themeWithInterstitialShowsLoadingThenSettingsAndAdThenLoadsANewAd() {
        notFirstLaunch();
        Activity_MainWallpaper main = launch();
        ShadowLooper.idleMainLooper();
        // The online launch has already loaded an interstitial, which routes the click through the
        // loading dialog.
        assertTrue(main.interstitialAd.isAdLoaded());

        main.themeButton.performClick();
        Dialog loading = main.loadingDialog;
        assertTrue(loading.isShowing());
        // The wait lasts 2000 ms. At 1999 ms the dialog is still up and nothing has started, and
        // the next 1 ms crosses the boundary.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertTrue(loading.isShowing());
        assertNull(nextStarted());

        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShowing());
        assertEquals(Activity_SettingsWallpaper.class.getName(), nextStarted().getComponent().getClassName());
        Dialog ad = ShadowDialog.getLatestDialog();
        // The ad is a second dialog, distinct from the loading dialog that was just dismissed.
        assertNotSame(loading, ad);
        assertTrue(ad.isShowing());
        // Once the ad is shown it no longer counts as loaded.
        assertFalse(main.interstitialAd.isAdLoaded());

        // Dismissing the ad starts a new load, which completes once the looper is idled.
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(main.interstitialAd.isAdLoaded());
    }

    // Set-wallpaper button

    @Test
    public void setWallpaperWithoutInterstitialOpensThePreviewAtOnce() {
        notFirstLaunch();
        goOffline();
        Activity_MainWallpaper main = launch();
        ShadowLooper.idleMainLooper();

        // backgroundButton is the set-wallpaper button, and it leads to the live-wallpaper
        // preview.
        main.backgroundButton.performClick();

        // The preview intent carries the component of the currently selected wallpaper service.
        assertPreviewOf(main.currentWallpaper, nextStarted());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void setWallpaperWithInterstitialOpensThePreviewAfterTwoSecondsAndShowsTheAd() {
        notFirstLaunch();
        Activity_MainWallpaper main = launch();
        ShadowLooper.idleMainLooper();

        main.backgroundButton.performClick();
        Dialog loading = main.loadingDialog;
        // With an interstitial loaded, the preview waits for the same two-second loading dialog as
        // the theme button does.
        ShadowLooper.idleMainLooper(1999, TimeUnit.MILLISECONDS);
        assertNull(nextStarted());

        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertFalse(loading.isShowing());
        assertPreviewOf(main.currentWallpaper, nextStarted());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotSame(loading, ShadowDialog.getLatestDialog());
    }

    // Rate button

    @Test
    public void rateOpensTheStorePage() {
        notFirstLaunch();
        Activity_MainWallpaper main = launch();

        main.findViewById(R.id.rate).performClick();

        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The data URI opens the store details page for the app's own package id.
        assertEquals(Uri.parse("market://details?id=com.renvarel.wallpaper.DinosaurLiveWallpaperHD"), rate.getData());

        // Without a store to open, the tap does nothing.
        shadowOf(app).checkActivities(true);
        main.findViewById(R.id.rate).performClick();
        // Nothing is recorded, and the click does not throw even though the intent cannot resolve.
        assertNull(nextStarted());
    }

    private Activity_MainWallpaper launch() {
        // Each call creates a new activity and runs it through create, start and resume.
        return Robolectric.buildActivity(Activity_MainWallpaper.class).setup().get();
    }

    private void notFirstLaunch() {
        // commit() writes synchronously, so the launch that follows reads the flag.
        app.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE).edit().putString("first_time", "set").commit();
    }

    private void goOffline() {
        // A null active network is how the activity's connectivity check sees being offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    private Intent nextStarted() {
        // Pops one recorded start, newest first, and returns null once none are left.
        return shadowOf(app).getNextStartedActivity();
    }

    private void register(ComponentName activity, String action) {
        IntentFilter filter = new IntentFilter(action);
        // An implicit start resolves only to activities whose filter has the DEFAULT category, so
        // both the component and the filter are added.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
    }

    // Intents started since the last call, oldest first.
    private List<Intent> started() {
        List<Intent> started = new ArrayList<Intent>();
        for (Intent intent = nextStarted(); intent != null; intent = nextStarted()) {
            // Inserting at the front undoes the newest-first popping. Starts A then B pop as B, A
            // and end up as [A, B].
            started.add(0, intent);
        }
        return started;
    }

    private static void assertSecuritySettingsThen(ComponentName vendor, List<Intent> started) {
        // Exactly two starts happen: the security settings first, then the vendor component.
        assertEquals(2, started.size());
        assertEquals(Settings.ACTION_SECURITY_SETTINGS, started.get(0).getAction());
        assertEquals(vendor, started.get(1).getComponent());
    }

    private static String text(Activity_MainWallpaper main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static void assertPreviewOf(ComponentName wallpaper, Intent preview) {
        // The preview is the system live-wallpaper change screen, and the component of the
        // wallpaper to show travels in the extra.
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, preview.getAction());
        assertEquals(wallpaper, preview.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
    }
}
