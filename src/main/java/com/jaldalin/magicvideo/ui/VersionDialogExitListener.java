/*
 * Cancel handler for the disabled-version dialog: it closes the dialog and finishes the host
 * activity instead of letting the user go on.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class VersionDialogExitListener implements View.OnClickListener {
	
	final MoreFragment fragment;
	final CustomDialog dialog;
	
	VersionDialogExitListener(MoreFragment fragment, CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		fragment.getActivity().finish();
	}
	
}
