/*
 * Turns a minute count into hour and minute text using localized unit strings.
 */
package com.n1.flashlight.util;

import android.content.Context;

import com.bigweb.flashlight.R;

/**
 * 格式化时间工具类
 */
public class TimeFormatter {

    /**
     * 格式化时间
     *
     * @param context Context
     * @param minutes 分钟
     * @return 格式化后的时间
     */
    public static String formatDuration(Context context, int minutes) {
        StringBuffer sb = new StringBuffer();

        int mMinute = minutes % 60;
        // Example: 135 gives minutes 15 and hours 2, so the text is 2 hours followed by 15
        // minutes. Below 60, the hour part is left out.
        int mHour = minutes / 60 % 60;

        if (mHour > 0) {
            sb.append(mHour + context.getString(R.string.hour));
        }
        sb.append(mMinute + context.getString(R.string.minutes));
        return sb.toString();
    }
}
