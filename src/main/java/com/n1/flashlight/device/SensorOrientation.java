/*
 * Turns accelerometer and magnetometer readings into a compass heading in degrees and hands it to
 * one listener. Both sensors feed onSensorChanged, which smooths each axis into its own array,
 * rebuilds the rotation matrix from the two smoothed vectors and, when that succeeds, reports the
 * azimuth in the range 0 to 360. startListening and stopListening register and unregister this
 * object for both sensors; with no listener set, headings are computed but not sent.
 */
package com.n1.flashlight.device;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * 获取方向传感器的值
 */
public class SensorOrientation implements SensorEventListener {
    public interface OrientationListener {
        public void onOrientationChanged(float azimuth);
    }

    private SensorManager sensorManager;
    private Sensor accelerometer, magnetometer;
    private float[] accelValues = new float[3];
    private float[] magnetValues = new float[3];
    private float[] rotationMatrix = new float[9];
    private float[] inclinationMatrix = new float[9];
    OrientationListener listener;

    public SensorOrientation(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
    }

    public void startListening() {
        if (sensorManager != null) {
            // One listener object serves both sensors; onSensorChanged tells their events apart by
            // sensor type.
            sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    public void stopListening() {
        try {
            // Exceptions from unregistering are swallowed, so stopping can be called even if
            // listening never started.
            if (sensorManager != null) {
                sensorManager.unregisterListener(this, accelerometer);
                sensorManager.unregisterListener(this, magnetometer);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Low-pass factor: each sample moves the stored value by 3%, e.g. a stored 0 and a reading
        // of 9.8 give 0.294, so the heading settles over many events.
        final float alpha = 0.97f;
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            accelValues[0] = alpha * accelValues[0] + (1 - alpha) * event.values[0];
            accelValues[1] = alpha * accelValues[1] + (1 - alpha) * event.values[1];
            accelValues[2] = alpha * accelValues[2] + (1 - alpha) * event.values[2];
        }

        if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
            magnetValues[0] = alpha * magnetValues[0] + (1 - alpha) * event.values[0];
            magnetValues[1] = alpha * magnetValues[1] + (1 - alpha) * event.values[1];
            magnetValues[2] = alpha * magnetValues[2] + (1 - alpha) * event.values[2];
        }
        // Both vectors start at zero, and a zero vector gives no valid matrix, so nothing is sent
        // until events from both sensors have filled both arrays.
        rotationMatrix = new float[9];
        inclinationMatrix = new float[9];
        boolean success = SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, accelValues, magnetValues);
        if (success) {
            float[] values = new float[3];
            // values[0] is in radians from -π to π; after conversion -90 becomes (-90 + 360) % 360
            // = 270, while 45 stays 45.
            SensorManager.getOrientation(rotationMatrix, values);

            // 计算Z轴角度
            float azimuth = (float) Math.toDegrees(values[0]);
            // 将角度转换为正值（0到360度）
            azimuth = (azimuth + 360) % 360;
            if (listener != null) {
                listener.onOrientationChanged(azimuth);
            }
        }
    }
}
