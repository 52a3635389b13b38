/*
 * Holds a toast's context, text, duration and optional view so the toast is built and shown only
 * when run; ToastUtils posts it to the UI thread.
 */
package com.jaldalin.magicvideo.util;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

final class ToastRunnable implements Runnable {

    final Context context;
    final String text;
    final int duration;
    final View view;

    ToastRunnable(Context context, String text, int duration, View view) {
        this.context = context;
        this.text = text;
        this.duration = duration;
        this.view = view;
    }

    @Override
    public void run() {
        final Toast toast = Toast.makeText(context, text, duration);
        // A non-null view replaces the toast's default text layout.
        if (view != null) {
            toast.setView(view);
        }
        toast.show();
    }
}
