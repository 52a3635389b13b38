/*
 * Click handler that closes the upgrade dialog and starts PpyUpgradeServices with the activity's
 * lastMessage as the download URL. It then expands the status bar, finishes the activity and ends
 * the process with System.exit.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.view.View;

import com.jaldalin.magicvideo.service.PpyUpgradeServices;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.StatusBarUtils;

class UpgradeConfirmListener implements View.OnClickListener {
    final MainFragmentActivity activity;
    final CustomDialog dialog;

    UpgradeConfirmListener(MainFragmentActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent it = new Intent(activity, PpyUpgradeServices.class);
        // lastMessage is read when the button is clicked, so the service gets the activity's
        // latest value.
        it.putExtra("downUrl", activity.lastMessage);
        activity.startService(it);
        StatusBarUtils.expandStatusBar(activity);
        activity.finish();
        System.exit(0);
    }
}
