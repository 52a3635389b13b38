/*
 * Click handler that only dismisses the CustomDialog it was built with; onClick works on the
 * dialog alone and does not read the fragment.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class CloseDialogClickListener implements View.OnClickListener {

    final MyVideoWillUploadFragment fragment;
    final CustomDialog dialog;

    CloseDialogClickListener(MyVideoWillUploadFragment fragment, CustomDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
