/*
 * Click handler that only dismisses the delete-confirmation dialog built in
 * MyDownloadsFragment.onDelete, leaving the video files and the list untouched.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class DeleteDialogCancelListener implements View.OnClickListener {
	
	final MyDownloadsFragment fragment;
	final CustomDialog dialog;
	
	DeleteDialogCancelListener(MyDownloadsFragment fragment, CustomDialog dialog){
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
	
}
