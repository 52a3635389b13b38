/*
 * Handles a choice in the photo source list by starting GetPhotoActivity for a result, with the
 * chosen item index passed as the getPhotoWay extra.
 */
package com.jaldalin.magicvideo.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaldalin.magicvideo.ui.resource.GetPhotoActivity;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {
	final MattingActivity activity;
	PhotoSourceDialogListener(final MattingActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		// Only items 0 and 1 start the activity, and any other which value does nothing. Both
		// start it with request code 0, so only the getPhotoWay extra tells the two choices apart.
		if (which == 0) {
			final Intent intent = new Intent(activity, GetPhotoActivity.class);
			intent.putExtra("getPhotoWay", 0);
			activity.startActivityForResult(intent, 0);
		} else if (which == 1) {
			final Intent intent = new Intent(activity, GetPhotoActivity.class);
			intent.putExtra("getPhotoWay", 1);
			activity.startActivityForResult(intent, 0);
		}
	}
	
	
}
