/*
 * Shared state and checks for both flashlight variants: a context that subclasses set in their
 * constructors, a long toast helper, and the camera-permission check run before each switch.
 */
package com.n1.flashlight.device.camera;

import android.Manifest;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

/**
 *手电筒基类
 */
abstract public class FlashlightBase {
    public Context context;

    public void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public boolean isCameraPermissionGranted() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == android.content.pm.PackageManager.PERMISSION_GRANTED;
    }
}
