/*
 * Receives a verification code read by the SMS SDK and hands it, with this listener, to
 * SetTextRunnable2 on the login activity's UI thread.
 */
package com.jaldalin.magicvideo.ui;

import cn.smssdk.SMSSDK;

class VerifyCodeListener implements SMSSDK.VerifyCodeReadListener {
	final AppLoginActivity activity;

	VerifyCodeListener(final AppLoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReadVerifyCode(final String verifyCode) {
		activity.runOnUiThread(new SetTextRunnable2(this, verifyCode));
	}
	
	
}
