/*
 * Receives a verification code read by the SMS SDK and runs a SetTextRunnable with it on
 * ForgotPassword's UI thread.
 */
package com.jaldalin.magicvideo.ui;

import cn.smssdk.SMSSDK;

class VerifyCodeReader implements SMSSDK.VerifyCodeReadListener {
	
	final ForgotPassword forgotPassword;
	
	VerifyCodeReader(ForgotPassword forgotPassword){
		this.forgotPassword = forgotPassword;
	}

	@Override
	public void onReadVerifyCode(final String verifyCode) {
		forgotPassword.runOnUiThread(new SetTextRunnable(this, verifyCode));
	}

}
