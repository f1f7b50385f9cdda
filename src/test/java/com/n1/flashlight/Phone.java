package com.n1.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;

import com.n1.flashlight.executor.FlashPatternRunner;
import com.n1.flashlight.settings.SettingsManager;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

/**
 * What a phone gives the app: a back camera with a flash and the camera permission. Torch records
 * the FLASH_MODE of each request the app sends (2 torch, 0 off) and -1 for each closed session.
 */
public class Phone {

    private static final List<Integer> torch = new ArrayList<>();

    private static int test;

    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class Torch extends ShadowCameraCaptureSessionImpl {
        // Only this test's sessions count, and only their first close: a session's finalizer
        // closes it again, maybe during a later test.
        private final int madeIn = test;
        private boolean closed;

        @Implementation
        @Override
        protected int capture(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
                throws android.hardware.camera2.CameraAccessException {
            synchronized (torch) {
                if (madeIn == test) {
                    torch.add(request.get(CaptureRequest.FLASH_MODE));
                }
            }
            return super.capture(request, callback, handler);
        }

        @Implementation
        @Override
        protected void close() {
            synchronized (torch) {
                if (!closed && madeIn == test) {
                    torch.add(-1);
                }
                closed = true;
            }
            super.close();
        }
    }

    /** Sets up the phone, with or without a flash, before the app's screens start. */
    public static Application setUp(boolean flash, boolean permission) {
        Application app = RuntimeEnvironment.getApplication();
        SettingsManager.instance = null;
        synchronized (torch) {
            test++;
            torch.clear();
        }
        if (flash) {
            CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
            ShadowCameraCharacteristics scc = shadowOf(cc);
            scc.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
            scc.set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
            scc.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP,
                    StreamConfigurationMapBuilder.newBuilder().addOutputSize(new Size(640, 480)).build());
            shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).addCamera("0", cc);
        }
        if (permission) {
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        }
        return app;
    }

    /** Runs what is due on every looper, the camera's thread included. */
    public static void idle() {
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            shadowOf(looper).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An accelerometer and a magnetometer, for the app's compass. */
    public static Sensor[] compassSensors(Context context) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor[] sensors = {ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER),
                ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD)};
        shadowOf(sm).addSensor(sensors[0]);
        shadowOf(sm).addSensor(sensors[1]);
        return sensors;
    }

    /** One reading of each: gravity straight down and a field that gives a heading of 270 degrees. */
    public static void sendHeading(Context context, Sensor[] sensors) {
        SensorManager sm = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors[0])
                .setValues(new float[]{0, 0, 9.8f}).setTimestamp(1).build(), sensors[0]);
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors[1])
                .setValues(new float[]{30, 0, -40}).setTimestamp(1).build(), sensors[1]);
    }

    /** Waits for the pattern runner's worker to end. */
    public static void join(FlashPatternRunner runner) throws InterruptedException {
        Thread worker = ReflectionHelpers.getField(runner, "thread");
        if (worker != null) {
            worker.join(5000);
        }
    }

    /** Leaves the screen as a phone would, and waits for its light's worker to end. */
    public static void close(ActivityController<?> controller, FlashPatternRunner runner) throws InterruptedException {
        controller.pause().stop().destroy();
        join(runner);
    }

    public static List<Integer> torch() {
        idle();
        synchronized (torch) {
            return new ArrayList<>(torch);
        }
    }

    public static int lastTorch() {
        List<Integer> requests = torch();
        return requests.get(requests.size() - 1);
    }

    /** The torch's requests, once there are at least count of them (the light's worker runs in real time). */
    public static List<Integer> torch(int count) throws InterruptedException {
        for (int i = 0; i < 150 && torch().size() < count; i++) {
            Thread.sleep(20);
        }
        return torch();
    }
}
