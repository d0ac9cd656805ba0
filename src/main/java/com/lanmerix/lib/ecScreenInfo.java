package com.lanmerix.lib;

import android.app.Activity;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowInsets;
import android.view.WindowManager;

/**
 * The screen as the game sees it: its real size, the display cutout and the status bar height,
 * read from the activity's window.
 */
public class ecScreenInfo {
    private final Activity mActivity;

    public interface OnScreenInfoReadyListener {
        /** displayCutout: the largest cutout inset in pixels; hasCutout: 1 if the screen has one, else 0. */
        void OnScreenInfoReady(int screenWidth, int screenHeight, int displayCutout, int hasCutout, int statusHeight);
    }

    public ecScreenInfo(Activity activity) {
        mActivity = activity;
    }

    /** mode is one of WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_*. */
    public void SetDisplayCutoutMode(int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = mActivity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = mode;
            mActivity.getWindow().setAttributes(attributes);
        }
    }

    /** Reports the screen once, as soon as the layout has been measured. */
    public void GetScreenInfo(final View layout, final OnScreenInfoReadyListener listener) {
        layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (layout.getWidth() == 0) return;
                layout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                DisplayMetrics metrics = new DisplayMetrics();
                mActivity.getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
                int cutout = 0, hasCutout = 0, statusHeight = 0;
                WindowInsets insets = layout.getRootWindowInsets();
                if (insets != null) {
                    statusHeight = insets.getStableInsetTop();
                    DisplayCutout displayCutout = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? insets.getDisplayCutout() : null;
                    if (displayCutout != null) {
                        hasCutout = 1;
                        cutout = Math.max(Math.max(displayCutout.getSafeInsetLeft(), displayCutout.getSafeInsetRight()),
                                Math.max(displayCutout.getSafeInsetTop(), displayCutout.getSafeInsetBottom()));
                    }
                }
                listener.OnScreenInfoReady(metrics.widthPixels, metrics.heightPixels, cutout, hasCutout, statusHeight);
            }
        });
    }
}
