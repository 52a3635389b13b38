/*
 * Only closes the given dialog; MyWinningRecordFragment sets it as the positive button of the
 * delete prompt, so the record is kept.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class DialogDismissListener implements View.OnClickListener {

	final MyWinningRecordFragment owner;
	final CustomDialog dialog;

	DialogDismissListener(final MyWinningRecordFragment owner, CustomDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		this.dialog.dismiss();
	}
}
