/*
 * Click handler for the lottery dialog that dismisses the given CustomLotteryDialog and leaves the
 * owning MainFragmentActivity running.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomLotteryDialog;

class DismissDialogClickListener implements View.OnClickListener {
	final MainFragmentActivity activity;
	final CustomLotteryDialog dialog;

	DismissDialogClickListener(final MainFragmentActivity activity,final CustomLotteryDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
	
	
}
