/*
 * Exercises the main screen under Robolectric. start prepares the Phone helper with or without a
 * flash and camera permission, sets up MainActivity and calls Phone.idle. It keeps the controller
 * so tearDown can stop the pattern runner. Tests act through clicks, keys, touch events,
 * broadcasts, sensor readings and lifecycle calls. They then check the torch history from Phone,
 * sounds played through the activity's SoundPool, drawable resource ids, toasts, started
 * activities and the posted notification. played and markOf read private state through reflection
 * and shadows, so they depend on the field names they look up.
 */
package com.n1.flashlight.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.camera2.CameraManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigweb.flashlight.R;
import com.google.android.gms.ads.AdView;
import com.n1.flashlight.Phone;
import com.n1.flashlight.morse.FrequencyValues;
import com.n1.flashlight.settings.SettingsManager;
import com.n1.flashlight.ui.view.CompassView;
import com.n1.flashlight.ui.view.battery.BatteryView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set whenever a test builds MainActivity, so tearDown can close it and the runner it holds.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start(boolean flash, boolean permission) {
        Phone.setUp(flash, permission);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        Phone.idle();
        return controller.get();
    }

    /** The pattern runner's worker is stopped and joined, so no test leaves it running. */
    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            Phone.close(controller, controller.get().mFlashPatternRunner);
        }
    }

    /**
     * Looks up the private soundPool of the activity's sound player and asks its shadow whether
     * the given raw resource was played.
     */
    private static boolean played(MainActivity activity, int sound) {
        return shadowOf((android.media.SoundPool) ReflectionHelpers.getField(activity.mSoundPlayer, "soundPool"))
                .wasResourcePlayed(sound);
    }

    /**
     * Gives the resource id the flashlight mark was created from, which tells the on and off marks
     * apart.
     */
    private static int markOf(MainActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.iv_flashlight_mark)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void flashlightBoxTurnsTorchOnAndOff() {
        MainActivity activity = start(true, true);
        // Quick open lit the torch at start.
        assertEquals(Arrays.asList(2), Phone.torch());
        assertEquals(R.drawable.ic_flashlight_mark_on, markOf(activity));
        // Lighting at start also plays the click sound.
        assertTrue(played(activity, R.raw.btn_click));

        // Each click on the box toggles both the torch and the mark.
        activity.findViewById(R.id.ck_flashlight).performClick();
        assertEquals(-1, Phone.lastTorch());
        assertEquals(R.drawable.ic_flashlight_mark_off, markOf(activity));

        activity.findViewById(R.id.ck_flashlight).performClick();
        assertEquals(2, Phone.lastTorch());
    }

    @Test
    public void torchFollowsTheCameraAndTheBoxWhileTheCameraOpens() {
        MainActivity activity = start(true, true);
        // Another app takes the camera: it is let go, and the next light opens it again.
        shadowOf((CameraManager) activity.getSystemService(Context.CAMERA_SERVICE)).triggerDisconnect();
        // Idling lets the disconnect be handled, and changeLightFrequency(0) then reopens the
        // camera, giving 2, -1, 2.
        Phone.idle();
        activity.changeLightFrequency(0);
        assertEquals(Arrays.asList(2, -1, 2), Phone.torch());

        // On, then off before the camera has opened: the session that opens later stays dark.
        View box = activity.findViewById(R.id.ck_flashlight);
        // The box is lit at this point, so this click turns it off and the next on has to open the
        // camera again.
        box.performClick();
        Object light = ReflectionHelpers.getField(ReflectionHelpers.getField(activity.mFlashPatternRunner, "controller"), "camera2Flashlight");
        ShadowLooper camera = shadowOf(((Handler) ReflectionHelpers.getField(light, "backgroundHandler")).getLooper());
        // Pausing the camera's background looper holds back the open, so the on and off clicks
        // both land before it completes; after unPause the last value is 0.
        camera.pause();
        box.performClick();
        box.performClick();
        camera.unPause();
        assertEquals(0, Phone.lastTorch());
    }

    @Test
    public void withoutPermissionItAsksAndRefusesToLight() {
        MainActivity activity = start(true, false);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Camera permission is requested once, with request code 1.
        assertEquals(1, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));

        // Clicking without permission shows the permission toast and records nothing.
        activity.findViewById(R.id.ck_flashlight).performClick();
        assertEquals(activity.getString(R.string.flashlight_permission_not_open), ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.torch().isEmpty());
    }

    @Test
    public void withoutFlashItRefusesToLight() {
        MainActivity activity = start(false, true);
        // Without a flash the toast appears at start and the torch is never touched.
        assertEquals(activity.getString(R.string.flashlight_not_support), ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.torch().isEmpty());
    }

    @Test
    public void wheelPicksSos() throws InterruptedException {
        MainActivity activity = start(true, true);
        View wheel = activity.findViewById(R.id.mWheelHorizontalView);
        // One fifth of the wheel width counts as one item, and the drag moves one item right from
        // x=100.
        int slot = wheel.getWidth() / 5;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100 + slot, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100 + slot, 10, 0));
        assertTrue(played(activity, R.raw.btn_move));
        // 300 ms lets the wheel settle on its item before the selection is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(FrequencyValues.sosIndex, activity.mWheelHorizontalView.getCurrentItem());
        // SOS starts with a dot: 200 ms on, 200 ms off, and the next dot on.
        assertEquals(Arrays.asList(2, 2, 0, 2), Phone.torch(4).subList(0, 4));
    }

    @Test
    public void compassTurnsAgainstHeading() {
        Application app = Phone.setUp(false, false);
        Sensor[] sensors = Phone.compassSensors(app);
        // Kept in the field so tearDown closes it; twenty readings are well past the first three,
        // which report nothing.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        for (int i = 0; i < 20; i++) {
            Phone.sendHeading(app, sensors);
        }
        CompassView compass = (CompassView) controller.get().findViewById(R.id.iv_compass);
        // A heading of 270 degrees turns the dial by -270.
        assertEquals(-270f, (float) ReflectionHelpers.getField(compass, "azimuth"), 1f);
    }

    @Test
    public void clockShowsTimeAndDate() throws InterruptedException {
        MainActivity activity = start(false, false);
        TextView time = (TextView) activity.findViewById(R.id.clock_time);
        // Polls for up to two seconds until the clock fills in.
        for (int i = 0; i < 40 && time.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()), time.getText().toString());
        // Seconds are shown separately, as a colon and two digits.
        assertTrue(((TextView) activity.findViewById(R.id.clock_time_second)).getText().toString().matches(":\\d\\d"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) activity.findViewById(R.id.clock_data)).getText().toString());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void batteryViewShowsLevel() {
        MainActivity activity = start(false, false);
        // Level 45 on a scale of 50 is 90 percent.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        shadowOf(Looper.getMainLooper()).idle();
        BatteryView battery = (BatteryView) activity.findViewById(R.id.mBatteryView);
        assertEquals(90, battery.getPower());
        // The frame is drawn in the frame colour, the level in the fill colour.
        Bitmap drawn = Bitmap.createBitmap(battery.getWidth(), battery.getHeight(), Bitmap.Config.ARGB_8888);
        battery.draw(new Canvas(drawn));
        // The left edge at mid height is frame, while a point a quarter of the width in lies
        // inside the 90% fill.
        assertEquals(activity.getResources().getColor(R.color.text), drawn.getPixel(0, battery.getHeight() / 2));
        assertEquals(activity.getResources().getColor(R.color.led), drawn.getPixel(battery.getWidth() / 4, battery.getHeight() / 2));
    }

    @Test
    public void bannerGoesIntoItsContainer() {
        MainActivity activity = start(false, false);
        ViewGroup banner = (ViewGroup) activity.findViewById(R.id.banner_container);
        // The banner container gets exactly one child, an AdView.
        assertEquals(1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void settingsButtonOpensSettingsAndHidesPrompt() {
        MainActivity activity = start(false, false);
        View prompt = activity.findViewById(R.id.iv_settings_prompt);
        assertEquals(View.VISIBLE, prompt.getVisibility());
        // Opening settings also clears the stored prompt flag, so the prompt stays hidden.
        activity.findViewById(R.id.btn_setting).performClick();
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(View.GONE, prompt.getVisibility());
        assertFalse(SettingsManager.getInstance(activity).isSettingsPrompt());
    }

    @Test
    public void backTwiceExits() {
        MainActivity activity = start(false, false);
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back only shows a tip; a second back, with no time passed, finishes the
        // activity.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals(activity.getString(R.string.exit_again_tips), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leavingStopsLightAndComingBackRelightsIt() {
        start(true, true);
        // With light in background off by default, leaving records -1; restart and resume relight
        // the torch.
        controller.pause().stop();
        assertEquals(-1, Phone.lastTorch());
        controller.restart().resume();
        assertEquals(2, Phone.lastTorch());
    }

    @Test
    public void lightBackstageKeepsLightOn() {
        // With light in background on, stopping leaves the single 2 from quick open as the whole
        // history.
        SettingsManager.getInstance(Phone.setUp(true, true)).setLightBackstage(true);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop();
        assertEquals(Arrays.asList(2), Phone.torch());
    }

    @Test
    public void notificationOpensMain() {
        MainActivity activity = start(false, false);
        // Notification id 1 uses the tool layout, is ongoing, and its content intent opens
        // MainActivity.
        Notification n = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(1);
        assertNotNull(n);
        assertEquals(R.layout.layout_notification_tool, n.contentView.getLayoutId());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }
}
