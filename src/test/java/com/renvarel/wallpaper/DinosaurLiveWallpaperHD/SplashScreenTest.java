/*
 * Checks that the splash activity starts the main screen exactly 1500 ms after it is created and
 * then finishes. A second test checks that stopping the splash before that moment leaves nothing
 * started and the activity still running. Time is moved forward only by idling Robolectric's main
 * looper, so the delay can be probed a millisecond at a time.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenTest {

    @Test
    public void opensMainScreenAfterOneAndAHalfSecondsAndFinishes() {
        // The clock is read before the activity is built, so the delay is measured from onCreate.
        long created = SystemClock.uptimeMillis();
        Activity_SplashWallpaper splash = Robolectric.buildActivity(Activity_SplashWallpaper.class).setup().get();

        // setup() lets the first frame pass, so the delay is counted from onCreate.
        ShadowLooper.idleMainLooper(created + 1499 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
        // At 1499 ms nothing has started and the splash is still running.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());

        // One more millisecond reaches exactly 1500 ms, and the hand-over runs.
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(Activity_MainWallpaper.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void stoppedBeforeTheDelayOpensNothing() {
        ActivityController<Activity_SplashWallpaper> controller =
                Robolectric.buildActivity(Activity_SplashWallpaper.class).setup();
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);

        // Stopping at 1000 ms and then idling 2000 ms runs well past the 1500 ms mark, so a start
        // could only be missing because the stop cancelled it.
        controller.pause().stop();
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);

        assertNull(shadowOf(controller.get()).getNextStartedActivity());
        assertFalse(controller.get().isFinishing());
    }
}
