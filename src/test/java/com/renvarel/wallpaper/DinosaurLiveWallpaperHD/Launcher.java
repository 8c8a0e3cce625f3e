/*
 * The Robolectric run resolves each screen from the intent that started it. startActivity loads
 * the intent's component class and drives it through setup, so the splash's recorded hand-over
 * intent becomes a real main activity. The main screen's currentWallpaper then names the service
 * class to create, and the service's engine field leads to the scene that gets printed. Two print
 * overloads walk the view tree and the scene-node tree. They differ in that hidden views are
 * skipped, while hidden nodes are printed with a marker. The looper must be idled between steps,
 * because every hand-over and every frame is posted work that runs only then.
 */
package com.renvarel.wallpaper.DinosaurLiveWallpaperHD;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import unnamed.BackgroundLayer;
import unnamed.BaseWallpaperService;
import unnamed.Color;
import unnamed.ParticleEmitter;
import unnamed.SceneNode;
import unnamed.TextureAtlas;

/**
 * The start: Robolectric is the Android host here, and this does the host's part. It starts the
 * manifest's launcher activity, lets the splash hand over to the main screen and prints it, then
 * starts the wallpaper service that the main screen selected, as the live-wallpaper picker would,
 * shows its wallpaper for a few seconds of frames and prints its scene. Run it with
 * `mvn -q test -Dtest=Launcher`.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The package manager answers with the intent for the activity that the manifest marks as
        // the launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = startActivity(launch);
        System.out.println("Launcher activity: " + splash.getClass().getSimpleName());
        // The splash starts the main screen only after a 1.5 s delay. Without this idle no intent
        // is recorded yet, and startActivity would fail on the null intent.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);

        // Robolectric only records the start, so the recorded intent is replayed here to build the
        // main activity for real.
        Activity main = startActivity(shadowOf(splash).getNextStartedActivity());
        // Runs the work the main screen posted while it was created, so the printed tree shows its
        // settled state.
        ShadowLooper.idleMainLooper();
        System.out.println("Main screen: " + main.getClass().getSimpleName());
        print(main.getWindow().getDecorView(), "  ");

        // currentWallpaper is a ComponentName, and its class name is loaded to create that very
        // service. The raw Class cast lets setupService accept a type that is known only at run
        // time.
        Class<?> selected = Class.forName(((Activity_MainWallpaper) main).currentWallpaper.getClassName());
        BaseWallpaperService service = (BaseWallpaperService) Robolectric.setupService((Class) selected);
        WallpaperService.Engine wallpaper = service.onCreateEngine();
        // Making the engine visible starts its frames, and the three-second idle then advances
        // them so that particles exist when the scene is printed.
        wallpaper.onVisibilityChanged(true);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        System.out.println("Wallpaper " + selected.getSimpleName() + " after 3 s of frames:");
        // Each background layer holds a BackgroundLayer node. The region texture of that node is a
        // TextureAtlas, whose sources list the image files it was built from.
        Color background = service.engine.scene.background;
        for (Color.Layer layer : background.layers) {
            BackgroundLayer node = (BackgroundLayer) layer.node;
            System.out.println("  background " + ((TextureAtlas) node.region.texture).sources + " at " + node.x + ", " + node.y);
        }
        print(service.engine.scene, "  ");
        // Hiding the engine at the end leaves the wallpaper in the same state as the picker
        // closing it.
        wallpaper.onVisibilityChanged(false);
    }

    private static Activity startActivity(Intent intent) throws Exception {
        // asSubclass throws if the component is not an Activity. setup() then takes the activity
        // through create, start and resume.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void print(View view, String indent) {
        // Both INVISIBLE and GONE views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only views with a positive id get a name, because views without an id carry a
        // non-positive one and have no resource entry to look up.
        String id = view.getId() > 0 ? " #" + view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        System.out.println(indent + view.getClass().getSimpleName() + id + text);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    private static void print(SceneNode node, String indent) {
        // The live count is read at print time, so it reflects the particles still alive after the
        // three seconds of frames.
        String particles = node instanceof ParticleEmitter ? ": " + ((ParticleEmitter) node).particles.size() + " live particles" : "";
        System.out.println(indent + node.getClass().getSimpleName() + (node.visible ? "" : " (hidden)") + particles);
        for (SceneNode child : node.children) {
            print(child, indent + "  ");
        }
    }
}
