package com.lanmerix.lib;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Facts about the device and the apps installed on it.
 */
public class ecDevice {
    public ecDevice(Context context) {
    }

    /** Whether the package manager knows an app of this package name. */
    public static boolean isInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
