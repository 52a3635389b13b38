/*
 * Static helpers that prepare an Activity's window: one hides the status bar and title bar and
 * requests the progress feature, the other only removes the title and requests progress.
 */
package com.jaldalin.magicvideo.util;

import android.app.Activity;
import android.view.Window;
import android.view.WindowManager;

public class BaseTools {
    /**
     * 去掉应用的TITLE，必须在setContentViewe前调用此方法，已经包含去掉状态显示
     */
    public static void setFullWindowStyle(Activity activity) {
        final Window win = activity.getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.requestWindowFeature(Window.FEATURE_PROGRESS);
    }

    /**
     * Sets no FLAG_FULLSCREEN, so the status bar stays visible; it still calls
     * requestWindowFeature, so it too must run before setContentView.
     */
    public static void removeWindowTitle(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.requestWindowFeature(Window.FEATURE_PROGRESS);
    }
}
