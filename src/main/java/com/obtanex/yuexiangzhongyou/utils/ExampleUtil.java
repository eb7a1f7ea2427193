/*
 * Reads the running app's version name from the package manager, and gives an empty string when
 * the package lookup fails or no name is set.
 */
package com.obtanex.yuexiangzhongyou.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ExampleUtil {

    /**
     * 当前应用的版本名，取不到时为空字符串。
     */
    public static String getVersionName(Context context) {
        try {
            // Flag 0 asks for no extra package details, since only versionName is read.
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (info.versionName != null) {
                return info.versionName;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return "";
    }
}
