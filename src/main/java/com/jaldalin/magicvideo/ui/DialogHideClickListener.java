/*
 * Dismisses the given CustomDialog when the view it is attached to is clicked; the activity stays
 * open and keeps running.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class DialogHideClickListener implements View.OnClickListener {
	final MainFragmentActivity activity;
	final CustomDialog dialog;

	DialogHideClickListener(final MainFragmentActivity activity,
			final CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
	
	
}
