/*
 * Checks the app's plain rules one object at a time, with most tests built on an Application from
 * Phone.setUp and judged by return values or by what the Phone helper recorded. The Morse, time,
 * charge, settings and battery-view tests are direct calls. The orientation test feeds readings
 * through Phone.sendHeading and watches a listener. The pattern-runner and legacy-camera tests
 * read back the torch history or the camera parameters. The legacy-camera test changes the static
 * SDK level and must put it back before the next test runs.
 */
package com.n1.flashlight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;

import com.n1.flashlight.device.BatteryChargeEstimator;
import com.n1.flashlight.device.SensorOrientation;
import com.n1.flashlight.device.camera.FlashlightController;
import com.n1.flashlight.executor.FlashPatternRunner;
import com.n1.flashlight.mode.FlashMode;
import com.n1.flashlight.morse2.MorseEncoder;
import com.n1.flashlight.settings.SettingsManager;
import com.n1.flashlight.ui.view.battery.BatteryView;
import com.n1.flashlight.util.TimeFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void morseEncoderIgnoresCaseAndUnknownCharactersAndEndsWords() {
        MorseEncoder encoder = new MorseEncoder();
        // Letters of one word are joined by single spaces and the word ends with a slash, whatever
        // the case of the input.
        assertEquals("... --- .../", encoder.encode("SoS"));
        // The unknown '#' yields an empty letter, so the separators on both sides of it leave a
        // double space.
        assertEquals(".-  -.../", encoder.encode("a#b"));
        // The space closes the first word with a slash; the digit 0 becomes five dashes and closes
        // the second word.
        assertEquals("./-----/", encoder.encode("e 0"));
    }

    @Test
    public void timeFormatterLeavesOutZeroHours() {
        Application app = Phone.setUp(false, false);
        // 125 minutes split into 2 h and 5 min; with 5 minutes the hour count is zero and is left
        // out.
        assertEquals("2 h 5 min", TimeFormatter.formatDuration(app, 125));
        assertEquals("5 min", TimeFormatter.formatDuration(app, 5));
    }

    @Test
    public void chargeEstimateDependsOnThePlug() {
        BatteryChargeEstimator estimator = new BatteryChargeEstimator(Phone.setUp(false, false));
        // USB gives 400 and AC 800; any other plug value, 0 here, gives 0.
        assertEquals(400, estimator.getChargeCurrent(BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals(800, estimator.getChargeCurrent(BatteryManager.BATTERY_PLUGGED_AC));
        assertEquals(0, estimator.getChargeCurrent(0));
        // 1000 mAh: 150 min over USB, 75 min on AC; at 40% six tenths remain.
        assertEquals(90, estimator.estimateRemainingTime(BatteryManager.BATTERY_PLUGGED_USB, 100, 40));
        assertEquals(45, estimator.estimateRemainingTime(BatteryManager.BATTERY_PLUGGED_AC, 100, 40));
    }

    @Test
    public void settingsDefaults() {
        // Nothing is set before these reads, so each getter shows its default: off for background
        // light and lock screen, on for the rest.
        SettingsManager settings = SettingsManager.getInstance(Phone.setUp(false, false));
        assertTrue(settings.isQuickOpen());
        assertTrue(settings.isPromptTone());
        assertFalse(settings.isLightBackstage());
        assertTrue(settings.isNotification());
        assertTrue(settings.isNotificationAlways());
        assertFalse(settings.isLockscreen());
        assertTrue(settings.isSettingsPrompt());
    }

    @Test
    public void batteryViewShowsNegativePowerAsFull() {
        BatteryView view = new BatteryView(Phone.setUp(false, false));
        // A negative level is shown as 100 while 150 is kept as given, so only the low side is
        // replaced.
        view.setPower(-5);
        assertEquals(100, view.getPower());
        view.setPower(150);
        assertEquals(150, view.getPower());
    }

    @Test
    public void orientationWaitsForFilteredReadings() {
        Application app = Phone.setUp(false, false);
        Sensor[] sensors = Phone.compassSensors(app);
        SensorOrientation orientation = new SensorOrientation(app);
        final List<Float> azimuths = new ArrayList<>();
        // Every azimuth delivered is kept, so the list's emptiness shows whether any reading has
        // reached the listener yet.
        orientation.setListener(azimuths::add);
        orientation.startListening();
        for (int i = 0; i < 10; i++) {
            // The same heading goes to the sensors on every pass; delivery starts on the fourth
            // pass, when i is 3.
            Phone.sendHeading(app, sensors);
            // The first readings are still too weak for a rotation matrix.
            assertEquals(i < 3, azimuths.isEmpty());
        }
        assertEquals(270f, azimuths.get(azimuths.size() - 1), 1f);
        orientation.stopListening();
        // After stopListening the sensor manager no longer holds the listener.
        assertFalse(shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).hasListener(orientation));
    }

    @Test
    public void patternRunnerSteadyStrobeAndStop() throws InterruptedException {
        FlashPatternRunner runner = new FlashPatternRunner(Phone.setUp(true, true));
        // ALWAYS records a single 2 and nothing more.
        runner.configure(FlashMode.ALWAYS, 300);
        assertEquals(Arrays.asList(2), Phone.torch());

        runner.configure(FlashMode.STROBOFLASH, 50);
        // The 2 from ALWAYS comes first, then the 50 ms strobe alternates 2 and 0; torch(5) is
        // asked for five entries before the first five are compared.
        assertEquals(Arrays.asList(2, 2, 0, 2, 0), Phone.torch(5).subList(0, 5));
        // Stopping and then joining ends the worker before the history is read, and the history
        // ends with -1.
        runner.stop(true);
        Phone.join(runner);
        List<Integer> torch = Phone.torch();
        assertEquals(-1, (int) torch.get(torch.size() - 1));
        // 120 ms covers more than two 50 ms strobe periods, so an unchanged history shows nothing
        // switches the torch after the stop.
        Thread.sleep(120);
        assertEquals(torch, Phone.torch());
    }

    @Test
    public void legacyCameraLightsTorchBelowApi21() {
        Application app = Phone.setUp(false, true);
        FeatureInfo flash = new FeatureInfo();
        flash.name = PackageManager.FEATURE_CAMERA_FLASH;
        // The flash feature and the torch and off modes are declared so the controller has a flash
        // to drive.
        shadowOf(app.getPackageManager()).addSystemAvailableFeature(flash);
        Camera.Parameters parameters = Camera.open(0).getParameters();
        shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);
        int sdk = Build.VERSION.SDK_INT;
        // Level 19 is below 21, so the controller takes the older Camera path; the real level is
        // kept in sdk.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 19);
        try {
            FlashlightController controller = new FlashlightController(app);
            controller.turnOn();
            assertEquals(Camera.Parameters.FLASH_MODE_TORCH, Camera.open(0).getParameters().getFlashMode());
            controller.turnOff();
            assertEquals(Camera.Parameters.FLASH_MODE_OFF, Camera.open(0).getParameters().getFlashMode());
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests on level 19.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }
}
