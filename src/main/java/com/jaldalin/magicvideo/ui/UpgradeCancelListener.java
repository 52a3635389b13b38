/*
 * Click handler for the upgrade dialog's cancel choice. It only dismisses the dialog, starting no
 * download and leaving the activity running.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class UpgradeCancelListener implements View.OnClickListener {
    final MainFragmentActivity activity;
    final CustomDialog dialog;

    UpgradeCancelListener(MainFragmentActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
