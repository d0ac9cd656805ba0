package com.lanmerix.lib;

import android.util.Log;

/**
 * The game's log. Debug lines are written only in debug mode; info lines always.
 */
public class ecLogUtil {
    private static boolean mDebugMode;

    public static void SetDebugMode(boolean debugMode) {
        mDebugMode = debugMode;
    }

    public static void ecLogDebug(String tag, String msg) {
        if (mDebugMode) Log.d(tag, msg);
    }

    public static void ecLogInfo(String tag, String msg) {
        Log.i(tag, msg);
    }
}
