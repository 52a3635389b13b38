package com.jaldalin.magicvideo.ui;

import com.jaldalin.magicvideo.ServiceLocator;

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
		ServiceLocator.getLotteryService()
				.syncLotteryRecord(listener.activity.userInfo.getUserID(), listener.activity.lotteryRecord.getRecordLotteryID(), listener.activity.new LotteryRecordResponseHandler(0, listener.activity.lotteryRecord.getRecordLotteryID()));
	}
}
