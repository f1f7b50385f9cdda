/*
 * Turns each ACTION_BATTERY_CHANGED broadcast into two listener callbacks. The first is a charge
 * percentage computed from the level and scale extras. The second is the status extra paired with
 * a remaining-time value from BatteryChargeEstimator. The estimator is built on the first
 * broadcast and reused after that, and the latest estimate is also kept in a field.
 */
package com.n1.flashlight.battery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Bundle;

import com.n1.flashlight.device.BatteryChargeEstimator;
import com.n1.flashlight.util.Logger;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Last value returned by the estimator; stays 0 until the first battery broadcast has been
     * handled.
     */
    int estimate = 0;
    // power change listener
    BatteryListener listener;

    BatteryChargeEstimator batteryEstimator;

    /**
     * The listener may be null; every callback below checks for it before calling.
     */
    public BatteryReceiver(BatteryListener l) {
        this.listener = l;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Any other action is ignored, so no callback fires.
        if (intent.getAction().equals(Intent.ACTION_BATTERY_CHANGED)) {
            // status: charging/discharging
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

            //current level
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);

            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);

            // Example: level 45 and scale 50 give 45/50 = 0.9, times 100 = 90.
            int percent = (int) (((float) level / scale) * 100);

            // Fires on every battery broadcast, not only when the percentage differs from the last
            // one.
            if (listener != null) listener.onLevelChanged(percent);

            Logger.debug("BatteryBroad", level + "/ " + scale);

            // If the plugged extra is missing, the source is treated as AC.
            int pluged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);

            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);


            //单位0.1摄氏度。
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);

            String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                Logger.debug("BatteryBroad", "current_now : " + bundle.getInt("current_now") + "mA");
            }

            // Created lazily with the context of the first broadcast, then kept for the receiver's
            // lifetime.
            if (batteryEstimator == null) {
                batteryEstimator = new BatteryChargeEstimator(context);
            }

            // Receives the raw level and scale, not the computed percentage.
            estimate = batteryEstimator.estimateRemainingTime(pluged, scale, level);

            // Status is BATTERY_STATUS_UNKNOWN when the broadcast lacks the status extra.
            if (listener != null) listener.onPowerChanged(status, estimate);
        }
    }

    //对外暴露的监听接口
    public interface BatteryListener {
        void onPowerChanged(int status, int estimateMinutes);
        //电量百分比变化时回调
        void onLevelChanged(int newLevel);
    }
}
