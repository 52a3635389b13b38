/*
 * Click handler that dismisses the given dialog, finishes the activity and then ends the whole
 * process.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class ExitAppClickListener implements View.OnClickListener {
	final MainFragmentActivity activity;
	final CustomDialog dialog;

	ExitAppClickListener(final MainFragmentActivity activity,
			final CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
		activity.finish();

		// System.exit(0) stops the process at once, so nothing after it in the app gets to run.
		System.exit(0);
	}
	
	
}
