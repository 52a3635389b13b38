/*
 * OK handler for the newer-version-available dialog: it starts PpyUpgradeServices with the stored
 * download URL as the downUrl extra.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.view.View;

import com.jaldalin.magicvideo.service.PpyUpgradeServices;
import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class VersionOlderDialogUpgradeListener implements View.OnClickListener {
	
	final MoreFragment fragment;
	final CustomDialog dialog;
	
	VersionOlderDialogUpgradeListener(MoreFragment fragment, CustomDialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		this.dialog.dismiss();
		Intent intent = new Intent(fragment.getActivity(),PpyUpgradeServices.class);
		intent.putExtra("downUrl", fragment.downloadUrl);
		// Unlike the disabled-version handler, the activity is not finished, so the app stays open
		// after the service starts.
		fragment.getActivity().startService(intent);
	}
}
