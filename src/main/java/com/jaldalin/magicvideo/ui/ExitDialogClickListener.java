/*
 * Closes its dialog and finishes the SaveAndShareActivity; unlike StopServiceClickListener, it
 * does not first call setStopService on the watermark service.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class ExitDialogClickListener implements View.OnClickListener {
    final SaveAndShareActivity activity;
    final CustomDialog dialog;

    ExitDialogClickListener(SaveAndShareActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
