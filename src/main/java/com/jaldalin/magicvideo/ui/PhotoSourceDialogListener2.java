/*
 * Choice handler for a two-item dialog that opens GetPhotoActivity with getPhotoWay set to the
 * picked index, 0 or 1, under request code 0.
 */
package com.jaldalin.magicvideo.ui;

import android.content.DialogInterface;
import android.content.Intent;

import com.jaldalin.magicvideo.ui.resource.GetPhotoActivity;

class PhotoSourceDialogListener2
		implements android.content.DialogInterface.OnClickListener
{

	final CuttingActivity activity;

	PhotoSourceDialogListener2(CuttingActivity cuttingactivity)
	{
		activity = cuttingactivity;
	}

	public void onClick(DialogInterface dialog, int which)
	{
		// Any other which value, such as a negative button constant, starts nothing.
		if (which == 0)
		{
			Intent intent = new Intent(activity, GetPhotoActivity.class);
			intent.putExtra("getPhotoWay", 0);
			activity.startActivityForResult(intent, 0);
		}
		else
		if (which == 1)
		{
			Intent intent1 = new Intent(activity, GetPhotoActivity.class);
			intent1.putExtra("getPhotoWay", 1);
			activity.startActivityForResult(intent1, 0);
		}
	}
}
