/*
 * Runnable that refetches the current user's info from the user API, delivering the reply to a new
 * WithdrawResponseHandler in mode 1 on the same WithdrawActivity.
 */
package com.jaldalin.magicvideo.ui;

import com.jaldalin.magicvideo.ObjFactoryManager;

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
		ObjFactoryManager.getUserApi().fetchUserInfo(handler.activity.userInfo.getUserID(), handler.activity.new WithdrawResponseHandler(1));
	}
}
