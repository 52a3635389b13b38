/*
 * Click handler for the cache dialog button that starts clearing. It shows a toast saying clearing
 * runs in the background, starts the given CacheClearTask, and then dismisses the dialog.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;
import com.jaldalin.magicvideo.util.ToastUtils;

class CleanConfirmListener implements View.OnClickListener {
    final LeftMenuFragment fragment;
    final LeftMenuFragment.CacheClearTask cacheTask;
    final CustomDialog dialog;

    CleanConfirmListener(LeftMenuFragment fragment, LeftMenuFragment.CacheClearTask cacheTask, CustomDialog dialog) {
        this.fragment = fragment;
        this.cacheTask = cacheTask;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        ToastUtils.showToast(fragment.activity, "清除缓存正在后台进行，请稍候！");
        // An AsyncTask can execute only once, so each dialog needs its own task; clearCache builds
        // a new one on each call.
        cacheTask.execute();
        dialog.dismiss();
    }
}
