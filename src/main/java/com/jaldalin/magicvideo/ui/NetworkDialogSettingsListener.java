/*
 * Closes the no-network dialog and opens a system settings screen so the user can connect.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class NetworkDialogSettingsListener implements View.OnClickListener {
	
	final MoreItemClickListener owner;
	final CustomDialog dialog;
	
	NetworkDialogSettingsListener(MoreItemClickListener owner, CustomDialog dialog) {
		this.owner = owner;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View v) {
		dialog.dismiss();
		// Above API level 10 the general settings screen opens; level 10 and below get the
		// wireless settings screen.
		if(Build.VERSION.SDK_INT > 10){
			owner.fragment.startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else {
			owner.fragment.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
	
}
