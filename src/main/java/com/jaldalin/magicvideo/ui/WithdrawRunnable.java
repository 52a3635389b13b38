package com.jaldalin.magicvideo.ui;

import com.jaldalin.magicvideo.ServiceLocator;

class WithdrawRunnable
		implements Runnable
{

	final WithdrawActivity.WithdrawResponseHandler handler;

	WithdrawRunnable(WithdrawActivity.WithdrawResponseHandler withdrawresponsehandler)
	{
		handler = withdrawresponsehandler;
	}

	public void run()
	{
		ServiceLocator.getUserService().requestUserInfo(handler.activity.userInfo.getUserID(), handler.activity.new WithdrawResponseHandler(1));
	}
}
