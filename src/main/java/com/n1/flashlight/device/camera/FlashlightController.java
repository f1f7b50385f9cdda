/*
 * Chooses one flashlight back end by API level: camera2 on Lollipop and later, the old Camera API
 * below it. On, off and release calls are forwarded to it. Each forwarding method repeats the same
 * API check, so only the field filled in the constructor is ever used. turnOn and turnOff check
 * flash support and camera permission here as well as in the back end, showing a toast and
 * returning when either fails.
 */
package com.n1.flashlight.device.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.bigweb.flashlight.R;
import com.n1.flashlight.util.Logger;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 闪光灯控制对象
 */
public class FlashlightController {
    private static final String TAG = FlashlightController.class.getName();
    private Context context;
    CameraFlashlight legacyFlashlight;//旧版本相机对象
    Camera2Flashlight camera2Flashlight;//新版本相机对象

    private static FlashlightController instance;

    /**
     * The app's one controller, made on the first call.
     */
    public static synchronized FlashlightController getInstance(Context context) {
        // Only the first context is kept; later calls get the same object whatever context they
        // pass. The constructor stays public, so separate controllers can still be made.
        if (instance == null) {
            instance = new FlashlightController(context);
        }
        return instance;
    }

    public FlashlightController(Context context) {
        this.context = context;
        if (isCamera2Supported()) {
            camera2Flashlight = new Camera2Flashlight(context);
        } else {
            legacyFlashlight = new CameraFlashlight(context);
        }
    }

    private void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    /**
     * 开启闪光灯
     */
    public void turnOn() {
        Logger.debug(TAG, "turnOn");
        if (!isFlashSupported()) {
            showToast(context.getString(R.string.flashlight_not_support));
            return;
        }
        if (!hasCameraPermission()) {
            showToast(context.getString(R.string.flashlight_permission_not_open));
            return;
        }
        if (isCamera2Supported()) {
            camera2Flashlight.turnOn();
        } else {
            legacyFlashlight.turnOn();
        }
    }

    /**
     * 申请相机权限
     */
    public boolean requestCameraPermission(Activity activity) {
        // Returns true only when permission is already held; when the request is shown it returns
        // false, and the user's answer arrives later, outside this method, under request code 1.
        boolean isOn = false;
        if (!hasCameraPermission()) {
            EasyPermissions.requestPermissions(activity, activity.getString(R.string.flashlight_permission_apply_prompt), 1, new String[]{Manifest.permission.CAMERA});
        } else {
            isOn = true;
        }
        return isOn;
    }

    /**
     * 关闭闪光灯
     */
    public void turnOff() {
        Logger.debug(TAG, "turnOff");
        if (!isFlashSupported()) {
            showToast(context.getString(R.string.flashlight_not_support));
            return;
        }
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            showToast(context.getString(R.string.flashlight_permission_not_open));
            return;
        }

        if (isCamera2Supported()) {
            camera2Flashlight.turnOff();
        } else {
            legacyFlashlight.turnOff();
        }
    }

    /**
     * 释放相机
     */
    public void forceClose() {
        // Only the camera is freed; with either back end the next turnOn opens it again.
        Logger.debug(TAG, "closeFlash");
        if (isCamera2Supported()) {
            camera2Flashlight.releaseCamera();
        } else {
            legacyFlashlight.releaseCamera();
        }
    }

    /**
     * 判断是否支持camera2
     */
    public boolean isCamera2Supported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }


    public void release() {
        // The light is turned off before the back end is dropped; afterwards that field is null,
        // so this controller must not be used again.
        turnOff();
        if (isCamera2Supported()) {
            camera2Flashlight.releaseAll();
            camera2Flashlight = null;
        } else {
            legacyFlashlight.forceReleaseCamera();
            legacyFlashlight = null;
        }
    }

    public boolean isFlashSupported() {
        // camera2 answers from the camera found at construction; the legacy path asks the package
        // manager on each call.
        return isCamera2Supported() ?
                camera2Flashlight.isFlashAvailable() :
                legacyFlashlight.isFlashSupported();
    }

    /**
     * 判断是否有相机权限
     */
    public boolean hasCameraPermission() {
        return ContextCompat.checkSelfPermission(
                context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

}
