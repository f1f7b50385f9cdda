/*
 * Walks the app's screens in the order a phone opens them and saves a PNG of each window. It
 * follows the chain of started activities from the manifest's launch intent, waiting 2000 ms on
 * the main looper after each one. It then opens every other declared activity once, with no
 * intent.
 */
package com.n1.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

/**
 * Starts the app as a phone would: the launcher activity from the manifest, the splash's 2000 ms,
 * then the screen it opens, then the app's other screens. Each is saved as
 * target/screens/<activity>.png.
 * Run: mvn -B test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    /**
     * Class names of the activities already opened, so the second pass skips them.
     */
    private final Set<String> saved = new HashSet<>();

    @Test
    public void launch() throws Exception {
        Application app = Phone.setUp(true, true);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The chain ends when a screen starts nothing during its wait and getNextStartedActivity
        // returns null.
        while (intent != null) {
            open(intent.getComponent().getClassName(), intent);
            // 2000 ms covers the splash delay, so the splash's intent for the next screen is
            // queued before it is read.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            intent = shadowOf(app).getNextStartedActivity();
        }
        // The screens the app opens later (settings, about, compass, lock screen) are saved too.
        for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_ACTIVITIES).activities) {
            if (!saved.contains(info.name)) {
                // These screens are opened with a null intent, the same way buildActivity opens
                // them without one.
                open(info.name, null);
            }
        }
    }

    private void open(String name, Intent intent) throws Exception {
        // The manifest name is loaded as a class; asSubclass throws if it is not an Activity.
        Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent)
                .setup().get();
        // Runs pending work on every looper, the camera's thread included, before the window is
        // drawn.
        Phone.idle();
        save(activity);
        saved.add(name);
    }

    private static void save(Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The bitmap matches the decor view laid out by setup() and is drawn with the native
        // graphics mode this class asks for.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The file is named by the activity's simple class name; mkdirs creates target/screens on
        // first use.
        File file = new File("target/screens", activity.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file);
    }
}
