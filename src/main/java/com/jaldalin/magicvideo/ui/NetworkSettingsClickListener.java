/*
 * Dismisses the dialog and then opens a system settings screen, so the user can fix their network
 * connection.
 */
package com.jaldalin.magicvideo.ui;

import android.content.Intent;
import android.os.Build;
import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomDialog;

class NetworkSettingsClickListener implements View.OnClickListener {
	final MainFragmentActivity activity;
	final CustomDialog dialog;

	NetworkSettingsClickListener(final MainFragmentActivity activity,
			final CustomDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();

		/* 进入Android系统设置界面 */
		if (Build.VERSION.SDK_INT > 10) {
			activity.startActivity(new Intent(
					android.provider.Settings.ACTION_SETTINGS));
		} else {
			activity.startActivity(new Intent(
					android.provider.Settings.ACTION_WIRELESS_SETTINGS));
		}
	}
	
	
}
