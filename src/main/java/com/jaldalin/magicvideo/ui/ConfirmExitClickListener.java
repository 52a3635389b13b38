/*
 * Dismisses its dialog, then sends message 2 to the activity's uiHandler; in SaveAndShareHandler,
 * code 2 opens the service tips dialog.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class ConfirmExitClickListener implements View.OnClickListener {
    final SaveAndShareActivity activity;
    final CustomDialog dialog;

    ConfirmExitClickListener(SaveAndShareActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.uiHandler.sendEmptyMessage(2);
    }
}
