/*
 * Forwards SMS SDK events to ForgotPassword: event 2 goes to postSendResult and event 3 to
 * postSubmitResult, each with the result code and data. Other events are ignored.
 */
package com.jaldalin.magicvideo.ui;

import cn.smssdk.EventHandler;

class SmsEventHandler extends EventHandler {
	
	final ForgotPassword forgotPassword;
	
	SmsEventHandler(ForgotPassword forgotPassword){
		this.forgotPassword = forgotPassword;
	}

	@Override
	public void afterEvent(int event, int result, Object data) {
		if (event == 2) {
			forgotPassword.postSendResult(result, data);
		} else if (event == 3) {
			forgotPassword.postSubmitResult(result, data);
		}
	}
}
