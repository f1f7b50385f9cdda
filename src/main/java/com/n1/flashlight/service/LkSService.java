/*
 * A started, unbound service that keeps two receivers registered while it runs: one for screen on
 * and off, and a BatteryReceiver for battery changes. The battery callback writes the shared
 * charging flag. The screen-off handler reads that flag together with the lockscreen setting and
 * launches the lock screen through an implicit action. Both receivers are registered in onCreate
 * and unregistered in onDestroy, so start and stop fully control the service.
 */
package com.n1.flashlight.service;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.IBinder;

import com.n1.flashlight.battery.BatteryReceiver;
import com.n1.flashlight.settings.SettingsManager;
import com.n1.flashlight.util.Logger;

/**
 * 锁屏服务：监听屏幕开关与充电状态，
 * 开启锁屏设置且正在充电时，息屏后拉起锁屏界面
 */
public class LkSService extends Service {

    /**
     * Only SCREEN_OFF leads to any action; the other branches do nothing.
     */
    private BroadcastReceiver screenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.info("LkSService", intent.getAction());
            if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                // 亮屏时不处理
            } else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
                //屏幕关闭
                showLockScreen(context);
            } else if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            }
        }
    };
    /**
     * False until the first battery broadcast arrives. Because ACTION_BATTERY_CHANGED is sticky,
     * that broadcast is delivered as soon as the receiver registers.
     */
    boolean charging = false;//是否在充电
    BatteryReceiver batteryReceiver;


    /**
     * Calling this while the service already runs does not run onCreate again, so receivers are
     * not registered twice.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LkSService.class);
        activity.startService(intent);
    }


    public static void stop(Activity activity) {
        Intent intent = new Intent();
        intent.setClass(activity, LkSService.class);
        activity.stopService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        setScreenReceiverEnabled(true);
        setBatteryMonitorEnabled(true);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        setScreenReceiverEnabled(false);
        setBatteryMonitorEnabled(false);
    }


    /**
     * The receiver is built once and reused, so unregister gets the same instance that was
     * registered.
     */
    private void setBatteryMonitorEnabled(boolean enable) {
        if (batteryReceiver == null) {
            batteryReceiver = new BatteryReceiver(new BatteryReceiver.BatteryListener() {
                @Override
                public void onPowerChanged(int status, int estimateMinutes) {
                    // CHARGING and FULL both count as charging, so a full battery still on the
                    // charger still triggers the lock screen. Any other status, such as
                    // DISCHARGING, clears the flag.
                    if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                        charging = true;
                    } else if (status == BatteryManager.BATTERY_STATUS_FULL) {
                        charging = true;
                    } else {
                        charging = false;
                    }
                }

                @Override
                public void onLevelChanged(int newLevel) {

                }
            });
        }
        if (enable) {
            IntentFilter intentFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, intentFilter);
        } else {
            // unregisterReceiver throws if the receiver is not registered, so every disable must
            // follow a matching enable.
            unregisterReceiver(batteryReceiver);
        }

    }


    /**
     * enable screen on/off receiver when service is starting
     * disable when stopped
     *
     * @param open true to register, false to unregister
     */
    public void setScreenReceiverEnabled(boolean open) {
        if (open) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
            intentFilter.addAction(Intent.ACTION_SCREEN_ON);
            registerReceiver(screenReceiver, intentFilter);
        } else {
            // Same pairing rule as the battery receiver: call this only after a registering call.
            unregisterReceiver(screenReceiver);
        }

    }


    /**
     * show the lock screen if it is enabled in settings and the device is charging
     */
    public void showLockScreen(Context context) {
        // Both conditions must hold. Turning the screen off while unplugged, or with the setting
        // off, shows nothing.
        if ((SettingsManager.getInstance(getApplicationContext()).isLockscreen()) && charging) {
            Intent intent = new Intent("android.intent.lockscreen.n1.flashlight");
            // NEW_TASK is required when starting an activity from a non-activity context such as
            // this service. EXCLUDE_FROM_RECENTS keeps the lock screen out of the recents list.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);

        }

    }

}
