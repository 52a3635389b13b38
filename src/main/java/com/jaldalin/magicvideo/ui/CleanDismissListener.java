/*
 * Click handler for the cache dialog button that closes the dialog without clearing anything.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class CleanDismissListener implements View.OnClickListener {
    final LeftMenuFragment fragment;
    final CustomDialog dialog;

    CleanDismissListener(LeftMenuFragment fragment, CustomDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // No task is started on this path, so the cache directories are left as they are.
        dialog.dismiss();
    }
}
