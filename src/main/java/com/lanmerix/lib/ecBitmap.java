package com.lanmerix.lib;

import android.content.Context;

/**
 * Holds the context that the game's bitmaps are made with.
 */
public class ecBitmap {
    private static Context mContext;

    public static void setContext(Context context) {
        mContext = context;
    }
}
