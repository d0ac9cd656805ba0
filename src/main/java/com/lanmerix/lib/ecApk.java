package com.lanmerix.lib;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * What the installed package says of itself.
 */
public class ecApk {
    private final Context mContext;

    public ecApk(Context context) {
        mContext = context;
    }

    /** Returns "" if the package lookup fails. */
    public String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
