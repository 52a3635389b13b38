/*
 * Runnable for WheelLotteryActivity's animation listener that requests detail for the activity's
 * current lotteryRecord, with the reply going to a new LotteryResponseHandler in mode 0.
 */
package com.jaldalin.magicvideo.ui;

import com.jaldalin.magicvideo.ObjFactoryManager;

class LotteryRecordRunnable
		implements Runnable
{

	final WheelLotteryActivity.LotteryAnimationListener listener;

	LotteryRecordRunnable(WheelLotteryActivity.LotteryAnimationListener lotteryanimationlistener)
	{
		listener = lotteryanimationlistener;
	}

	public void run()
	{
		// userInfo and lotteryRecord are read when this runs, not when it is built, so the
		// activity must have both set by then.
		ObjFactoryManager.getLotteryApi()
				.fetchRecordDetail(listener.activity.userInfo.getUserID(), listener.activity.lotteryRecord.getRecordLotteryID(), listener.activity.new LotteryResponseHandler(0, listener.activity.lotteryRecord.getRecordLotteryID()));
	}
}
