/*
 * Click handler that dismisses the given CustomDialog and then finishes the owning
 * MainFragmentActivity.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class DialogFinishClickListener implements View.OnClickListener {
	final MainFragmentActivity activity;
	final CustomDialog dialog;

	DialogFinishClickListener(final MainFragmentActivity activity,
			final CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		// The dialog is dismissed first so that it is not still attached when the activity's
		// window goes away.
		dialog.dismiss();

		activity.finish();
	}
	
	
}
