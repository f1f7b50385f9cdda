package com.n1.flashlight.device;

import android.content.Context;
import android.os.BatteryManager;

import com.n1.flashlight.util.Logger;
import com.n1.flashlight.util.TimeFormatter;

/**
 * 估算电池剩余充电的时间
 */
public class BatteryChargeEstimator {
    Context context;
    BatteryManager batteryManager;

    public BatteryChargeEstimator(Context context) {
        this.context = context;
        batteryManager = (BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
    }

    /**
     * 获取电池容量
     */
    public int getBatteryCapacity() {
        // Reads the rated capacity in mAh through reflection on a hidden platform class. Any
        // failure is logged and 0 is returned.
        int mBatteryCapacity = 0;
        try {
            Class<?> powerProfileClass = Class.forName("com.android.internal.os.PowerProfile");
            Object powerProfile = powerProfileClass.getConstructor(Context.class).newInstance(context);
            mBatteryCapacity = (int) ((Double) powerProfileClass.getMethod("getAveragePower", String.class).invoke(powerProfile, "battery.capacity")).doubleValue();
            Logger.debug("MyBatteryManager", "mBatteryCapacity :" + mBatteryCapacity);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mBatteryCapacity;
    }

    /**
     * 获取充电电流（毫安）
     */
    public int getChargeCurrent(int chargePlug) {
        // Fixed guesses, not measured current. Any other plug value, including 0 for unplugged,
        // gives 0.
        int maxCurrent = 0;
        if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB) {
            //USB充电
            maxCurrent = 400;
        } else if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC) {
            //充电器充电
            maxCurrent = 800;
        }
        return maxCurrent;
    }

    /**
     * Returns minutes left, assuming charge rises linearly. Example: 3000 mAh at 800 mA is 3.75 h,
     * or 225 min; at level 40 of scale 100, 90 min are counted as done and 135 remain. A current
     * of 0 (no known plug) gives 0, as an unknown capacity does.
     */
    public int estimateRemainingTime(int chargePlug, int scale, int level) {
        //手机的额定电池的电量  单位mAh
        float batteryCapacityCurrent = getBatteryCapacity();
        //充电电流  单位mA
        int chargeCurrent = getChargeCurrent(chargePlug);
        //额定电池的电量充满要的时间 t=Q/I，单位为小时
        float charging_time = chargeCurrent == 0 ? 0 : batteryCapacityCurrent / chargeCurrent;
        //充满的总的时间（单位换成分钟）
        int total_charge_time = (int) (charging_time * 60);
        //电池电量
        int current_charged_percentage = level;

        //充电时长
        int already_charge_time = (int) (total_charge_time * (current_charged_percentage / (scale * 1.0f)));
        //计算出剩余充电时间，用总的充满时间减去已经充电的时间即是剩余充电时间
        int surplus_time = total_charge_time - already_charge_time;

        Logger.debug("MyBatteryManager", "charging_time : " + charging_time + ";总的充电时间 : " + total_charge_time + "; 当前充电时间 :" + already_charge_time + "; 剩余充电时间 :" + surplus_time);
        Logger.debug("MyBatteryManager", "show :" + TimeFormatter.formatDuration(context, surplus_time));
        return surplus_time;
    }

}
