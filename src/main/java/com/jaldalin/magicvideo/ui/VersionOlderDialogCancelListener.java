/*
 * Cancel handler for the newer-version-available dialog; it only dismisses, so the user keeps the
 * current version.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class VersionOlderDialogCancelListener implements View.OnClickListener {
	
	final MoreFragment fragment;
	final CustomDialog dialog;
	
	VersionOlderDialogCancelListener(MoreFragment fragment, CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
	}
	
}
