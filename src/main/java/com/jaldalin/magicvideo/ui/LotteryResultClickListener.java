/*
 * Button handler on the lottery result dialog that closes the dialog and ends
 * WheelLotteryActivity, returning result code 245 with lotteryServiceKey added to the activity's
 * intent.
 */
package com.jaldalin.magicvideo.ui;

import android.view.View;

import com.jaldalin.magicvideo.ui.widget.CustomLotteryDialog;

class LotteryResultClickListener
		implements android.view.View.OnClickListener
{

	final WheelLotteryActivity activity;
	final CustomLotteryDialog dialog;

	LotteryResultClickListener(WheelLotteryActivity wheellotteryactivity, CustomLotteryDialog customlotterydialog)
	{
		activity = wheellotteryactivity;
		dialog = customlotterydialog;
	}

	public void onClick(View view)
	{
		dialog.dismiss();
		// The extra is added before setResult, so the returned intent already carries the key.
		activity.intent.putExtra("lotteryServiceKey", activity.lotteryServiceKey);
		activity.setResult(245, activity.intent);
		activity.finish();
	}
}
