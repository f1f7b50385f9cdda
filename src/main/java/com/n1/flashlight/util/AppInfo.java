/*
 * Reads the app's version name from the package manager. It returns an empty string when the name
 * is null or empty, or when the package lookup fails.
 */
package com.n1.flashlight.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 获取App的版本名称。
 */
public class AppInfo {

    public static String getVersionName(Context context) {
        String str="";
        try {
            str = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            if (null==str || str.length()<=0){
                return "";
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        Logger.debug("version", "current version:" + str);
        return str;
    }


}
