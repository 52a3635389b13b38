/*
 * Dismisses the no-network dialog shown by the More list's upgrade item, without opening settings
 * or checking the version.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class NetworkDialogCancelListener implements View.OnClickListener {
	
	final MoreItemClickListener owner;
	final CustomDialog dialog;
	
	NetworkDialogCancelListener(MoreItemClickListener owner, CustomDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
	
}
