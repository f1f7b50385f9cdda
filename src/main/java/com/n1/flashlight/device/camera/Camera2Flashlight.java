/*
 * Drives the back camera's torch through the camera2 API. The constructor picks the first
 * back-facing camera with a flash and a stream map, starts a background handler thread and
 * registers an availability callback on it. turnOn and turnOff send single capture requests with
 * the flash mode set, while releaseCamera closes device and session under a one-permit semaphore
 * that onConfigured also takes. releaseAll additionally stops the availability updates, and every
 * camera callback runs on the background handler.
 */
package com.n1.flashlight.device.camera;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;
import android.support.v4.app.ActivityCompat;
import android.util.Size;
import android.view.Surface;

import com.bigweb.flashlight.R;
import com.n1.flashlight.util.Logger;
import com.n1.flashlight.util.TimeUtil;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

/**
 * 2版本的相机对象  用于控制闪光灯
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class Camera2Flashlight extends FlashlightBase {
    /**
     * The torch is driven through a capture session on an offscreen SurfaceTexture. The first
     * turnOn() is asynchronous: it opens the device, onOpened creates the session, and
     * onConfigured sends the torch request, or the off request if the light was turned off or
     * released meanwhile.
     */
    private CameraDevice cameraDevice;
    private Surface surface;
    private SurfaceTexture surfaceTexture;
    /**
     * Volatile because onConfigured reads it on the background thread while turnOn and turnOff
     * write it on the caller's thread.
     */
    private volatile boolean flashOn = false;
    private CameraManager mCameraManager = null;
    private CameraCaptureSession captureSession = null;
    /**
     * Created in onConfigured and reused by turnOn and turnOff, which only change its flash mode
     * before each capture.
     */
    private CaptureRequest.Builder requestBuilder = null;
    private String mCameraId = null;
    /**
     * Set only by findFlashCameraId; it stays false when no camera qualifies, which makes turnOn
     * and turnOff show a toast and return.
     */
    private boolean flashAvailable = false;
    /**
     * Last availability state reported for mCameraId, kept so that only changes are logged.
     */
    private boolean cameraAvailable = false;
    /**
     * Null until init finds a torch camera; device, session and availability callbacks and all
     * captures are posted to it.
     */
    Handler backgroundHandler;
    /**
     * One permit shared by onConfigured (tryAcquire) and releaseCamera (acquire), so a session
     * cannot be stored and lit while the camera is being closed.
     */
    private Semaphore lock = new Semaphore(1);
    CameraDevice.StateCallback deviceCallback = new CameraDevice.StateCallback() {
        @Override
        public void onOpened(CameraDevice device) {
            // createSession reads cameraDevice, so it is stored first; an existing session is not
            // rebuilt.
            cameraDevice = device;
            if (captureSession == null) {
                createSession();
            }
        }

        @Override
        public void onDisconnected(CameraDevice device) {
            // Losing the device or any error drops both device and session, so the next turnOn
            // opens the camera from scratch.
            releaseCamera();
        }

        @Override
        public void onError(CameraDevice device, int error) {
            releaseCamera();
        }
    };
    CameraCaptureSession.StateCallback sessionCallback = new CameraCaptureSession.StateCallback() {

        @Override
        public void onConfigured(CameraCaptureSession session) {
            // tryAcquire rather than acquire: if releaseCamera holds the permit, this callback
            // gives up at once and the new session is not stored, so the torch stays off.
            boolean lockSuccess = lock.tryAcquire();
            if (lockSuccess) {
                Logger.debug("Camera2Manager", "createCaptureSession :" + TimeUtil.now() + "  onConfigured");
                try {
                    captureSession = session;
                    //打开闪光灯
                    if (cameraDevice != null && captureSession != null) {
                        // A TEMPLATE_PREVIEW request sent once, not as a repeating request; only
                        // FLASH_MODE differs from the template.
                        requestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                        requestBuilder.set(CaptureRequest.FLASH_MODE, flashOn ? CaptureRequest.FLASH_MODE_TORCH : CaptureRequest.FLASH_MODE_OFF);
                        requestBuilder.addTarget(surface);
                        captureSession.capture(requestBuilder.build(), null, backgroundHandler);
                    }

                } catch (Exception ex) {
                    Logger.debug("Camera2Manager", "开启失败：" + ex.getMessage());
                } finally {
                    lock.release();
                }

            } else {
                Logger.error("Camera2Manager", "相机处于关闭状态");
            }

        }

        // Nothing happens here: captureSession stays null, so the next turnOn with an open device
        // calls createSession again.
        @Override
        public void onConfigureFailed(CameraCaptureSession session) {

        }
    };

    public Camera2Flashlight(Context context) {
        this.context = context;
        mCameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        init();
    }

    /**
     * 选择SurfaceTexture的输出尺寸
     */
    private Size chooseOutputSize(String cameraId) throws CameraAccessException {
        // Picks the smallest output, since frames are never shown. A size replaces the current
        // pick only when it is no larger in both dimensions: 1920x1080, 640x480, 320x240 ends at
        // 320x240, while 640x480 followed by 480x640 keeps 640x480.
        CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);

        Size smallest;

        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);

        // The stream map was checked non-null for this camera in findFlashCameraId.
        Size[] outputSizes = map.getOutputSizes(SurfaceTexture.class);
        if (outputSizes == null || outputSizes.length == 0) {
            throw new IllegalStateException("Camera " + cameraId + "doesn't support any outputSize.");
        }

        smallest = outputSizes[0];

        for (Size size : outputSizes) {
            if (smallest.getWidth() >= size.getWidth() && smallest.getHeight() >= size.getHeight()) {
                smallest = size;
            }
        }

        return smallest;
    }

    private synchronized void startBackgroundThread() {
        // Synchronized with the null check so only one thread is made; the thread must be started
        // before its looper can back the handler.
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("Camera2", Process.THREAD_PRIORITY_BACKGROUND);
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
    }

    private synchronized void createSession() {
        try {
            if (surfaceTexture == null) {
                // The texture, its buffer size and the surface are made once and kept across
                // sessions; only the session is rebuilt.
                surfaceTexture = new SurfaceTexture(0, false);
                Size outputSize = chooseOutputSize(cameraDevice.getId());
                surfaceTexture.setDefaultBufferSize(outputSize.getWidth(), outputSize.getHeight());
                surface = new Surface(surfaceTexture);
            }
            ArrayList<Surface> surfaces = new ArrayList<>(1);
            surfaces.add(surface);
            Logger.debug("Camera2Manager", "createCaptureSession :" + TimeUtil.now());
            // Asynchronous: the result arrives in sessionCallback on the background handler, where
            // onConfigured sends the first request.
            cameraDevice.createCaptureSession(surfaces, sessionCallback, backgroundHandler);
        } catch (Exception ex) {
            Logger.errorWithCause("Camera2Manager", "开启失败：" + ex.getMessage(), ex);
        }
    }

    public void init() {
        try {
            //查询支持闪光灯的相机
            mCameraId = findFlashCameraId();

            // Without a qualifying camera no thread or callback is set up and flashAvailable stays
            // false, so later turnOn calls only show a toast.
            if (mCameraId != null) {
                Logger.debug("Camera2Manager", "mCameraId :" + mCameraId);
                startBackgroundThread();
                mCameraManager.registerAvailabilityCallback(availabilityCallback, backgroundHandler);
            }
        } catch (Exception ex) {
            Logger.errorWithCause("Camera2Manager", "初始化失败：" + ex.getMessage(), ex);
        }
    }

    public String findFlashCameraId() throws CameraAccessException {
        String[] cameraIdList = mCameraManager.getCameraIdList();
        for (String cameraId : cameraIdList) {
            CameraCharacteristics characteristics = mCameraManager.getCameraCharacteristics(cameraId);

            // Both keys may be absent, hence the boxed types and the null checks before unboxing
            // below.
            Boolean isFlashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer mLensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);

            /*
            1、获取到的StreamConfigurationMap不能为空
            2、是否含有闪光灯
            3、当前摄像头朝向是在后面
            */
            if (characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) != null
                    && isFlashAvailable != null && isFlashAvailable && mLensFacing != null && mLensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                // Always true at this point, given the check above.
                flashAvailable = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                return cameraId;
            }
        }

        return null;
    }

    public void openCamera() throws CameraAccessException {
        // 检查权限
        if (ActivityCompat.checkSelfPermission(context, android.Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
        }
        // Asynchronous: onOpened receives the device on the background handler and goes on to
        // create the session.
        mCameraManager.openCamera(mCameraId, deviceCallback, backgroundHandler);
    }

    public synchronized void turnOn() {
        Logger.debug("Camera2Manager", "turnOn");
        if (!isFlashAvailable()) {
            showToast(context.getString(R.string.flashlight_not_support));
            return;
        }
        if (!isCameraPermissionGranted()) {
            showToast(context.getString(R.string.flashlight_permission_not_open));
            return;
        }
        try {
            // Three cases: without a device the camera is opened; a device without a session gets
            // one; with both, the stored builder sends a torch request at once.
            if (cameraDevice == null) {
                openCamera();
            } else {
                if (captureSession == null) {
                    createSession();
                } else {
                    //开启闪光灯
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                    requestBuilder.addTarget(surface);
                    captureSession.capture(requestBuilder.build(), null, backgroundHandler);
                }
            }
            // Set even when the light only comes on later through the asynchronous open, since
            // onConfigured reads it then; skipped if a call above threw.
            flashOn = true;
        } catch (Exception ex) {
            Logger.error("Camera2Manager", "开启失败：" + ex.getMessage());
        }
    }


    public synchronized void turnOff() {
        Logger.debug("Camera2Manager", "turnOff");
        if (!isFlashAvailable()) {
            showToast(context.getString(R.string.flashlight_not_support));
            return;
        }
        if (!isCameraPermissionGranted()) {
            showToast(context.getString(R.string.flashlight_permission_not_open));
            return;
        }
        // With a session an off request goes out; without one only flashOn is cleared.
        if (flashOn) {
            try {
                if (captureSession != null) {
                    //关闭闪光灯
                    requestBuilder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF);
                    requestBuilder.addTarget(surface);
                    captureSession.capture(requestBuilder.build(), null, backgroundHandler);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when the capture above threw.
            flashOn = false;
        }
    }

    /**
     * Synchronized and holding the permit, so it cannot overlap turnOn() or a running
     * onConfigured. With the device and session nulled, the next turnOn() reopens the camera; a
     * device still opening is only lit if turnOn() comes again.
     */
    public synchronized void releaseCamera() {
        try {
            // Waits for a running onConfigured to give up the permit; the device is closed before
            // the session.
            lock.acquire();
            Logger.debug("Camera2Manager", "closeLight 0");
            if (cameraDevice != null) {
                cameraDevice.close();
                cameraDevice = null;
            }
            Logger.debug("Camera2Manager", "closeLight 1");
            if (captureSession != null) {
                captureSession.close();
                captureSession = null;
            }
            flashOn = false;

            Logger.debug("Camera2Manager", "closeLight 2");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.release();
        }


    }

    public boolean isFlashAvailable() {
        return flashAvailable;
    }

    /**
     * Unlike releaseCamera, this also stops availability updates, and it closes the session before
     * the device.
     */
    public void releaseAll() {
        //注销相机可用性回调
        if (mCameraManager != null && availabilityCallback != null) {
            mCameraManager.unregisterAvailabilityCallback(availabilityCallback);
        }

        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }

        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
    }

    private final CameraManager.AvailabilityCallback availabilityCallback =
            new CameraManager.AvailabilityCallback() {
                // Runs on the background handler; the lock on the outer object makes the compare
                // and update of cameraAvailable one step against its synchronized methods.
                private void dispatchAvailabilityChanged(boolean available) {
                    boolean needSend;
                    synchronized (Camera2Flashlight.this) {
                        needSend = cameraAvailable != available;
                        cameraAvailable = available;
                    }
                    if (needSend) {
                        Logger.debug("Camera2Manager", "dispatchAvailabilityChanged(" + available + ")");
                    }
                }

                @Override
                public void onCameraAvailable(String cameraId) {
                    Logger.debug("Camera2Manager", "onCameraAvailable(" + cameraId + ")");
                    // Only events for the torch camera chosen in init count.
                    if (cameraId.equals(mCameraId)) {
                        dispatchAvailabilityChanged(true);
                    }
                }

                @Override
                public void onCameraUnavailable(String cameraId) {
                    Logger.debug("Camera2Manager", "onCameraUnavailable(" + cameraId + ")");
                    if (cameraId.equals(mCameraId)) {
                        dispatchAvailabilityChanged(false);
                    }
                }
            };
}
