/*
 * Drives the lock-screen activity and the service that opens it. Battery state arrives as
 * ACTION_BATTERY_CHANGED intents built by battery. The service is judged by the activity it starts
 * on screen off. The activity is judged by its views, its light boxes and simulated swipes. start
 * sends the battery intent as a sticky broadcast before the activity is built, so the first screen
 * already reflects it. It keeps the controller in a field so tearDown can close it together with
 * the activity's mode controller, and tests that close the activity themselves clear that field.
 */
package com.n1.flashlight.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigweb.flashlight.R;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.n1.flashlight.Phone;
import com.n1.flashlight.service.LkSService;
import com.n1.flashlight.settings.SettingsManager;
import com.n1.flashlight.ui.view.LockScreenLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

    /**
     * Set by start and read by tearDown; null means there is nothing left to close.
     */
    private ActivityController<LSActivity> controller;

    /**
     * The scale is fixed at 100, so level is a percentage, and the plug is always AC, which the
     * remaining-time text depends on.
     */
    private static Intent battery(int status, int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
    }

    private LSActivity start(Application app, int status, int level) {
        app.sendStickyBroadcast(battery(status, level));
        controller = Robolectric.buildActivity(LSActivity.class).setup();
        Phone.idle();
        return controller.get();
    }

    @After
    public void tearDown() throws InterruptedException {
        if (controller != null) {
            // Hands both the activity controller and its mode controller to Phone.close, so each
            // test ends with both shut.
            Phone.close(controller, controller.get().modeController);
        }
    }

    /** Screen off while the lock-screen setting is on: opens the lock screen only while charging. */
    private static Intent screenOffWith(int status, boolean setting) {
        Application app = Phone.setUp(false, false);
        SettingsManager.getInstance(app).setLockscreen(setting);
        app.sendStickyBroadcast(battery(status, 50));
        // Only create runs, which is enough for the service to react to the screen-off broadcast
        // below.
        ServiceController<LkSService> service = Robolectric.buildService(LkSService.class).create();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the broadcast before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        service.destroy();
        // Null when the service started no activity.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void serviceOpensLockScreenOnScreenOffWhileCharging() {
        Intent lock = screenOffWith(BatteryManager.BATTERY_STATUS_CHARGING, true);
        // The service starts the lock screen by this action, and the manifest resolves the action
        // to LSActivity.
        assertEquals("android.intent.lockscreen.n1.flashlight", lock.getAction());
        assertEquals(LSActivity.class.getName(), Phone.setUp(false, false).getPackageManager()
                .resolveActivity(lock, 0).activityInfo.name);
    }

    @Test
    public void serviceOpensLockScreenOnlyWhenChargingOrFullAndEnabled() {
        assertEquals("android.intent.lockscreen.n1.flashlight",
                screenOffWith(BatteryManager.BATTERY_STATUS_FULL, true).getAction());
        // Discharging with the setting on, and charging with it off, both start nothing.
        assertNull(screenOffWith(BatteryManager.BATTERY_STATUS_DISCHARGING, true));
        assertNull(screenOffWith(BatteryManager.BATTERY_STATUS_CHARGING, false));
    }

    @Test
    public void mainStartsServiceWhenLockScreenIsOn() {
        Application app = Phone.setUp(false, false);
        SettingsManager.getInstance(app).setLockscreen(true);
        Robolectric.buildActivity(MainActivity.class).setup();
        // With the setting on, starting the main screen also starts the lock-screen service.
        assertEquals(LkSService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void lockScreenShowsClockAndBattery() throws InterruptedException {
        LSActivity activity = start(Phone.setUp(false, false), BatteryManager.BATTERY_STATUS_CHARGING, 75);
        TextView weekday = (TextView) activity.findViewById(R.id.clock_weekday);
        // Polls for up to 40 × 50 ms, two seconds, idling the main looper each time, until the
        // clock writes its weekday.
        for (int i = 0; i < 40 && weekday.getText().length() == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        SimpleDateFormat day = new SimpleDateFormat("EEEE", Locale.ENGLISH);
        // The weekday is expected in English for GMT+8, while hours and minutes use the default
        // zone.
        day.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
        assertEquals(day.format(new Date()), weekday.getText().toString());
        assertEquals(new SimpleDateFormat("HH:mm").format(new Date()),
                ((TextView) activity.findViewById(R.id.clock_time)).getText().toString());

        // 1000 mAh at 800 mA takes 75 min; at 75% a quarter, 19 min, is left.
        assertEquals(0.75f, (float) ReflectionHelpers.getField(activity.waveView, "waterLevelRatio"), 0.001f);
        // The charging row is shown while the status is charging.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_charging).getVisibility());
        assertEquals("Full in 19 min",
                ((TextView) activity.findViewById(R.id.tv_charging_remaining_time)).getText().toString());

        ImageView status = (ImageView) activity.findViewById(R.id.iv_charging_status);
        // A full battery swaps the status icon and hides the wave.
        activity.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_FULL, 100));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_charging_full, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.waveView.getVisibility());

        // Discharging at 40% shows the plain battery icon and hides the charging row with its
        // time.
        activity.sendBroadcast(battery(BatteryManager.BATTERY_STATUS_DISCHARGING, 40));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.ic_lockscreen_battery, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_charging).getVisibility());
    }

    /**
     * Keeps the box pressed during the click, as a finger would, so the click happens while the
     * view is pressed.
     */
    private static void tap(View box) {
        box.setPressed(true);
        box.performClick();
        box.setPressed(false);
    }

    @Test
    public void boxesDriveTheLight() throws InterruptedException {
        LSActivity activity = start(Phone.setUp(true, true), BatteryManager.BATTERY_STATUS_CHARGING, 50);
        CheckBox flashlight = (CheckBox) activity.findViewById(R.id.ck_flashlight);
        CheckBox sos = (CheckBox) activity.findViewById(R.id.ck_sos);
        tap(sos);
        assertTrue(flashlight.isChecked());
        // SOS: on, then off after 200 ms.
        assertEquals(Arrays.asList(2, 0), Phone.torch(2).subList(0, 2));

        // Tapping the flashlight box while SOS runs unchecks SOS and leaves -1 as the last value;
        // a second tap records 2 again.
        tap(flashlight);
        assertFalse(sos.isChecked());
        assertEquals(-1, Phone.lastTorch());
        tap(flashlight);
        assertEquals(2, Phone.lastTorch());
    }

    @Test
    public void cameraButtonOpensCameraAndLeaves() {
        LSActivity activity = start(Phone.setUp(false, false), BatteryManager.BATTERY_STATUS_CHARGING, 50);
        // The camera button starts image capture, finishes the activity and clears the static
        // isRunning flag.
        activity.findViewById(R.id.iv_camera).performClick();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(activity).getNextStartedActivity().getAction());
        assertTrue(activity.isFinishing());
        assertFalse(LSActivity.isRunning);
    }

    /**
     * Drags the lock screen right by dx from near the left edge, lets go upDx from the start, then
     * draws frames as a screen would.
     */
    private static void drag(View layout, int dx, int upDx) {
        // Down at x=10, moved to 10+dx, released at 10+upDx, all at y=200 within 20 ms.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10 + dx, 200, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10 + upDx, 200, 0));
        View decor = layout.getRootView();
        Bitmap frame = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // 80 frames of 16 ms make about 1.3 s; draw calls computeScroll, where a scrolling view
        // advances a running scroll, so the spring-back or unlock finishes before the asserts.
        for (int i = 0; i < 80; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(new Canvas(frame));
        }
    }

    @Test
    public void rightSwipeUnlocksPast40Percent() {
        LSActivity activity = start(Phone.setUp(false, false), BatteryManager.BATTERY_STATUS_CHARGING, 50);
        LockScreenLayout layout = (LockScreenLayout) activity.findViewById(R.id.mLockScreenLayout);
        // The screen is 320 px wide: 120 px is short of 40% and springs back, and so does a drag
        // let go left of where it began.
        drag(layout, 120, 120);
        assertFalse(activity.isFinishing());
        assertEquals(0, layout.getScrollX());
        drag(layout, 100, -5);
        assertEquals(0, layout.getScrollX());
        final int[] unlocks = {0};
        // The layout's own listener is kept and called from the wrapper, so the activity still
        // finishes while unlocks counts the calls.
        final LockScreenLayout.OnUnlockListener own = ReflectionHelpers.getField(layout, "listener");
        layout.setLockScreenListener(() -> {
            unlocks[0]++;
            own.onUnlock();
        });
        // 140 px passes 40% of 320, which is 128 px, and is let go where it ended, so the layout
        // unlocks exactly once.
        drag(layout, 140, 140);
        assertTrue(activity.isFinishing());
        assertEquals(1, unlocks[0]);
    }

    @Test
    public void leavingWithBackClearsRunning() throws InterruptedException {
        LSActivity activity = start(Phone.setUp(false, false), BatteryManager.BATTERY_STATUS_CHARGING, 50);
        assertTrue(LSActivity.isRunning);
        activity.onBackPressed();
        // Closed here and the field cleared, so tearDown does not close the same controller a
        // second time.
        Phone.close(controller, activity.modeController);
        controller = null;
        assertFalse(LSActivity.isRunning);
    }

    @Test
    public void shimmerAndWaveAnimateWhileResumed() {
        LSActivity activity = start(Phone.setUp(false, false), BatteryManager.BATTERY_STATUS_CHARGING, 50);
        ShimmerFrameLayout shimmer = (ShimmerFrameLayout) activity.findViewById(R.id.mShimmerFrameLayout);
        // The wave's shift animator is read from the helper so its running state can be checked
        // directly.
        android.animation.ValueAnimator wave = ReflectionHelpers.getField(activity.waveHelper, "shiftAnimator");
        // Pausing stops both the shimmer and the wave; resuming starts both again.
        controller.pause();
        assertFalse(shimmer.isAnimationStarted());
        assertFalse(wave.isStarted());
        controller.resume();
        assertTrue(shimmer.isAnimationStarted());
        assertTrue(wave.isStarted());
    }
}
