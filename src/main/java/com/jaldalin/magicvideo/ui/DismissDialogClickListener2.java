/*
 * Click handler for dialogs on the uploaded-videos page; onClick dismisses its CustomDialog and
 * does nothing with the fragment.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

/**
 * 关闭dialog
 */
class DismissDialogClickListener2 implements View.OnClickListener {

    final MyVideoWasUploadFragment fragment;
    final CustomDialog dialog;

    DismissDialogClickListener2(MyVideoWasUploadFragment fragment, CustomDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
