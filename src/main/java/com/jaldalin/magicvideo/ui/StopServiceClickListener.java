/*
 * Closes the dialog, asks the bound WatermarkService to stop through setStopService, and finishes
 * the activity; if watermarkService is null it only finishes.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class StopServiceClickListener implements View.OnClickListener {
    final SaveAndShareActivity activity;
    final CustomDialog dialog;

    StopServiceClickListener(SaveAndShareActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (activity.watermarkService != null) {
            activity.watermarkService.setStopService();
        }
        activity.finish();
    }
}
