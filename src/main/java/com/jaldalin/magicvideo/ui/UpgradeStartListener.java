/*
 * Click handler that closes the upgrade dialog and starts PpyUpgradeServices with the activity's
 * lastMessage as the download URL. Unlike UpgradeConfirmListener, it leaves the activity and
 * process running.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.view.View;

import com.jaldalin.magicvideo.service.PpyUpgradeServices;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class UpgradeStartListener implements View.OnClickListener {
    final MainFragmentActivity activity;
    final CustomDialog dialog;

    UpgradeStartListener(MainFragmentActivity activity, CustomDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        Intent it = new Intent(activity, PpyUpgradeServices.class);
        // lastMessage is read at click time, so it carries whatever value the activity holds then.
        it.putExtra("downUrl", activity.lastMessage);
        activity.startService(it);
    }
}
