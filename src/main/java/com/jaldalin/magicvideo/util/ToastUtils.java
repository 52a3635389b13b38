/*
 * Shows short or long toasts from an Activity, given either text or a string resource. Every
 * overload funnels into one private helper. That helper drops the request when nothing can be
 * shown, and otherwise posts a ToastRunnable to the activity's UI thread, so callers may be on any
 * thread.
 */
package com.jaldalin.magicvideo.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

public final class ToastUtils {

    public static int DURATION_SHORT = Toast.LENGTH_SHORT;
    public static int DURATION_LONG = Toast.LENGTH_LONG;

    public static void showToast(Activity context, int stringResId) {
        showToast(context, stringResId, DURATION_SHORT);
    }

    public static void showLongToast(Activity context, int stringResId) {
        showToast(context, stringResId, DURATION_LONG);
    }

    public static void showToast(Activity context, int stringResId, int duration) {
        // A null activity yields null text here, and the helper then returns without showing
        // anything.
        final String text = context == null ? null : context.getString(stringResId);
        showToastWithView(context, text, null, duration);
    }

    public static void showToast(Activity context, String text) {
        showToast(context, text, DURATION_SHORT);
    }

    public static void showLongToast(Activity context, String text) {
        showToast(context, text, DURATION_LONG);
    }

    public static void showToast(Activity context, String text, int duration) {
        showToastWithView(context, text, null, duration);
    }

    private static void showToastWithView(final Activity context, final String text, final View view, final int duration) {
        // Empty text is accepted only with a custom view; every overload here passes a null view,
        // so empty text shows nothing.
        if (context == null || (TextUtils.isEmpty(text) && (view == null))) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        context.runOnUiThread(new ToastRunnable(appContext, text, duration, view));
    }
}
