package com.lanmerix.lib;

import android.content.Intent;
import android.net.Uri;

import com.lanmerix.gog2.gog2Activity;

/**
 * Services for the engine: links open in a browser, and the engine's background music.
 */
public class ecNative {
    public ecNative() {
    }

    public static void showWebsite(String url) {
        gog2Activity.GetContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static native void pauseBackgroundMusic();
    public static native void resumeBackgroundMusic();
}
