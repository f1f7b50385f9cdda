/*
 * Turns the flash on and off through the old Camera API by setting torch mode and running a
 * preview into an offscreen texture. turnOn opens the default camera if needed, and turnOff
 * switches the mode back to off and stops the preview while keeping the camera open. releaseCamera
 * and forceReleaseCamera free the camera so it can be opened again later. Both switch methods
 * first check the flash feature and camera permission, showing a toast when either is missing.
 */
package com.n1.flashlight.device.camera;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.bigweb.flashlight.R;
import com.n1.flashlight.util.Logger;

import java.util.List;

/**
 * 闪光灯：用于5.0以下版本的手机
 */

public class CameraFlashlight extends FlashlightBase {
    private static final String TAG = CameraFlashlight.class.getName();
    private Camera camera = null;
    /**
     * Set by turnOn once the camera is open, whether or not the mode had to change; turnOff does
     * nothing while it is false.
     */
    private boolean flashOn = false;
    private SurfaceTexture surfaceTexture;

    public CameraFlashlight(Context context) {
        this.context = context;
    }

    /**
     * Returns true when Camera.open throws, meaning the camera could not be taken, and false when
     * it is now open or already was.
     */
    public boolean openCamera() {
        try {
            if (camera == null) {
                camera = Camera.open();
            }
        } catch (RuntimeException e) {
            //相机被其他APP占用时打开失败
            e.printStackTrace();
            return true;
        }
        return false;
    }

    /**
     * 开启闪光灯
     */
    public synchronized void turnOn() {
        Logger.debug(TAG, "turnOn");
        if (!isFlashSupported()) {
            showToast(context.getString(R.string.flashlight_not_support));
            return;
        }
        if (!isCameraPermissionGranted()) {
            showToast(context.getString(R.string.flashlight_permission_not_open));
            return;
        }
        try {
            //打开摄像头
            boolean otherAppOpening = openCamera();
            if (otherAppOpening) {
                Log.d(TAG, "其他APP占用着相机");
            } else {
                // Preview needs a target; this texture is never shown. It is made on the first
                // turnOn() and reused.
                if (surfaceTexture == null) {
                    surfaceTexture = new SurfaceTexture(1);
                }
                camera.setPreviewTexture(surfaceTexture);
                //设置相机参数
                Camera.Parameters parameters = camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();

                // Check if torch mode is supported
                if (!Camera.Parameters.FLASH_MODE_TORCH.equals(parameters.getFlashMode())
                        && flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH)) {
                    // Turn on the flash
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameters);
                    camera.startPreview();
                }
                flashOn = true;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭闪光灯
     */
    public synchronized void turnOff() {
        Logger.debug(TAG, "turnOff");
        if (!isFlashSupported()) {
            showToast(context.getString(R.string.flashlight_not_support));
            return;
        }
        if (!isCameraPermissionGranted()) {
            showToast(context.getString(R.string.flashlight_permission_not_open));
            return;
        }
        if (flashOn) {
            if (camera != null) {
                // Mirror of turnOn: only when off is supported and not already set are the
                // parameters written and the preview stopped.
                Camera.Parameters parameters = camera.getParameters();
                List<String> flashModes = parameters.getSupportedFlashModes();
                // Check if off mode is supported
                if (!Camera.Parameters.FLASH_MODE_OFF.equals(parameters.getFlashMode())
                        && flashModes.contains(Camera.Parameters.FLASH_MODE_OFF)) {
                    // Turn off the flash
                    parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameters);
                    camera.stopPreview();
                }
            }
            flashOn = false;
        }
    }

    /**
     * After release, the next turnOn opens the camera again through openCamera.
     */
    public void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public boolean isFlashSupported() {
        // Looks for FEATURE_CAMERA_FLASH among the system's features, so the answer concerns the
        // device, not whether the camera is free.
        boolean hasFlash = false;
        PackageManager pm = context.getPackageManager();
        FeatureInfo[] featureInfo = pm.getSystemAvailableFeatures();
        for (FeatureInfo f : featureInfo) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                hasFlash = true;
                break;
            }
        }

        return hasFlash;
    }

    public void forceReleaseCamera() {
        if (camera != null) {
            // Differs from releaseCamera only by clearing the preview callback first.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
