/*
 * Dialog button listener for the settings screen that only dismisses the dialog and sends nothing.
 */
package com.jaldalin.magicvideo.ui;

import android.content.DialogInterface;

class SettingDismissListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;

    SettingDismissListener(SettingActivity settingActivity) {
        this.activity = settingActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
