/*
 * OK handler for the disabled-version dialog: it starts PpyUpgradeServices with the download URL
 * the version check stored, then finishes the activity.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.view.View;

import com.jaldalin.magicvideo.service.PpyUpgradeServices;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class VersionDialogUpgradeListener implements View.OnClickListener { 
	
	final MoreFragment fragment;
	final CustomDialog dialog;
	
	VersionDialogUpgradeListener(MoreFragment fragment, CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		Intent intent = new Intent(fragment.getActivity(),PpyUpgradeServices.class);
		// downloadUrl was set by VersionCheckResponseHandler before message 1 made this dialog
		// appear.
		intent.putExtra("downUrl", fragment.downloadUrl);
		fragment.getActivity().startService(intent);
		fragment.getActivity().finish(); 
	}
	
}
