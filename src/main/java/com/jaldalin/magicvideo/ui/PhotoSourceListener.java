package com.jaldalin.magicvideo.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * The avatar source dialog of SettingActivity: row 0 takes a photo into tempImageUri (request 12,
 * cropped afterwards), row 1 picks from the gallery and crops straight into tempImageUri
 * (request 11).
 */
class PhotoSourceListener implements DialogInterface.OnClickListener {
	final SettingActivity activity;

	PhotoSourceListener(SettingActivity settingActivity) {
		this.activity = settingActivity;
	}

	public void onClick(DialogInterface dialog, int which) {
		if (which == 0) {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, activity.tempImageUri);
			activity.startActivityForResult(intent, 12);
		} else if (which == 1) {
			Intent intent = new Intent(Intent.ACTION_PICK);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			activity.startCrop(intent, activity.tempImageUri, 300, 300, 11);
		}
	}
}
