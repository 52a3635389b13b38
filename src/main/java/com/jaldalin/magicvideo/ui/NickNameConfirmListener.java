/*
 * Dialog confirm listener for the settings screen that carries the new value and modification type
 * chosen before the dialog was shown.
 */
package com.jaldalin.magicvideo.ui;

import android.content.DialogInterface;

import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.util.LogUtil;

/**
 * Sends newValue with modifyType for the current user once confirmed; the reply goes to
 * UpdateResponseHandler(0).
 */
class NickNameConfirmListener implements DialogInterface.OnClickListener {
    final SettingActivity activity;
    final String newValue;
    final int modifyType;

    NickNameConfirmListener(SettingActivity settingActivity, String newValue, int type) {
        this.activity = settingActivity;
        this.newValue = newValue;
        this.modifyType = type;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Both log lines are written before the request is sent, so they record the old and
        // requested values even if the update later fails.
        LogUtil.log("SettingActivity", "修改前 " + this.activity.userInfo.getNickName());
        LogUtil.log("SettingActivity", "要修改为 " + this.newValue);
        // The user id is read from the activity's userInfo at click time, not when the listener
        // was built.
        ObjFactoryManager.getUserApi()
                      .updateNickAndGender(this.activity.userInfo.getUserID(), this.newValue,
                              this.modifyType,
                              this.activity.new UpdateResponseHandler(0));
    }
}
