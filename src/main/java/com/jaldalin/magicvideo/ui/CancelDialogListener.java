/*
 * Click handler for the delete-confirmation dialog built in MyGifsFragment.onDelete: it dismisses
 * the dialog, leaving files and the grid untouched.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class CancelDialogListener implements View.OnClickListener {
    final MyGifsFragment fragment;
    final CustomDialog dialog;

    CancelDialogListener(MyGifsFragment fragment, CustomDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
