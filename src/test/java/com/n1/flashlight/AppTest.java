/*
 * Robolectric tests of app start-up and the screens. They check the application object, the splash
 * delay before the main screen, the about and compass screens, and which screens close on a drag
 * from the left edge. Each test first calls Phone.setUp, which resets the settings instance and
 * the torch record and adds a back camera with flash and the camera permission when asked.
 */
package com.n1.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bigweb.flashlight.R;
import com.n1.flashlight.ui.activity.AboutActivity;
import com.n1.flashlight.ui.activity.CompassActivity;
import com.n1.flashlight.ui.activity.LSActivity;
import com.n1.flashlight.ui.activity.MainActivity;
import com.n1.flashlight.ui.activity.SettingsActivity;
import com.n1.flashlight.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void appStartSetsContextAndFlashController() {
        // No camera or permission is given; only the application's own start-up state is checked.
        Application app = Phone.setUp(false, false);
        assertSame(app, MainApp.appContext);
        assertNotNull(((MainApp) app).flashController);
    }

    @Test
    public void splashOpensMainAfter2000ms() {
        Application app = Phone.setUp(true, true);
        // The launch intent is read from the manifest, so this also checks that the splash is the
        // launcher screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<WelcomeActivity> splash = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        Activity welcome = splash.get();
        assertNotNull(welcome.findViewById(android.R.id.content));
        // 1900 ms on the main looper, just short of the 2000 ms delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // Leaving and coming back before the delay ends starts it again.
        splash.pause().resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        // 3800 ms have passed in all, yet nothing has started, because the resume restarted the
        // 2000 ms wait. The next 100 ms complete it.
        assertNull(shadowOf(app).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // The splash finishes itself once it has started the main screen.
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void aboutShowsNameAndVersion() {
        Phone.setUp(false, false);
        Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Both texts are read from the views the layout gives these ids.
        assertEquals("Flashlight", ((TextView) about.findViewById(R.id.tv_app_name)).getText().toString());
        assertEquals("v.1.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
    }

    @Test
    public void compassOpensAsEmptyToolbarScreen() {
        Phone.setUp(false, false);
        Activity compass = Robolectric.buildActivity(CompassActivity.class).setup().get();
        // The content frame has no children, yet the screen stays open.
        assertEquals(0, ((ViewGroup) compass.findViewById(android.R.id.content)).getChildCount());
        assertFalse(compass.isFinishing());
    }

    /** A drag from the left edge past a third of the width closes a screen that allows it. */
    private static boolean swipedAway(Class<? extends Activity> screen) {
        Activity activity = Robolectric.buildActivity(screen).setup().get();
        View decor = activity.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // The press starts 5 px from the left edge and moves right to x 50 and then x 200 at a
        // fixed y of 300, each event 10 ms after the last.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 300, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 300, 0));
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 200, 300, 0));
        // Running the main looper lets any posted closing work finish before isFinishing is read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.isFinishing();
    }

    @Test
    public void swipeBackClosesOnlyScreensThatAllowIt() {
        // The flash and the camera permission are given, so the screens that use the light start
        // as on a phone.
        Phone.setUp(true, true);
        assertTrue(swipedAway(SettingsActivity.class));
        assertTrue(swipedAway(AboutActivity.class));
        assertTrue(swipedAway(CompassActivity.class));
        // The main, splash and lock screens stay open after the same drag.
        assertFalse(swipedAway(MainActivity.class));
        assertFalse(swipedAway(WelcomeActivity.class));
        assertFalse(swipedAway(LSActivity.class));
    }
}
