/*
 * Wraps android.util.Log so that messages are written only while FeatureFlags reports test mode.
 * Each method returns Log's result, or -1 when nothing was written. Nothing is written when test
 * mode is off, when the tag or text is empty, or, for errorWithCause, when the throwable is null.
 */
package com.n1.flashlight.util;

import android.text.TextUtils;
import android.util.Log;

import com.n1.flashlight.feature.FeatureFlags;

/**
 * 安全地打log日志
 * 当TestMode标志打开时，会将所有log打印；
 * 当TestMode标志关闭时，不会打印在控制台。是release 版本的log显示方式
 */
public class Logger {


    public static int debug(String TAG, String content) {
        int status = -1;
        if (FeatureFlags.isTestModeEnabled()) {
            // TextUtils.isEmpty treats null and the empty string alike, so a null tag or content
            // is skipped and never reaches Log.
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(content)) {
                status = Log.d(TAG, content);
            }
        }
        return status;
    }


    public static int errorWithCause(String TAG, String content, Throwable e) {
        int status = -1;
        if (FeatureFlags.isTestModeEnabled()) {
            // Requires a non-null throwable as well; without one, nothing is logged and -1 is
            // returned.
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(content) && e != null) {
                status = Log.e(TAG, content, e);
            }
        }
        return status;

    }

    public static int info(String TAG, String content) {
        int status = -1;
        if (FeatureFlags.isTestModeEnabled()) {
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(content)) {
                status = Log.i(TAG, content);
            }
        }
        return status;

    }

    public static int error(String TAG, String content) {
        int status = -1;
        if (FeatureFlags.isTestModeEnabled()) {
            if (!TextUtils.isEmpty(TAG) && !TextUtils.isEmpty(content)) {
                status = Log.e(TAG, content);
            }
        }
        return status;

    }


}
