package com.jaldalin.magicvideo.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.smssdk.SMSSDK;

/**
 * Reads the verification code (a run of 4 to 6 digits) out of an incoming SMS and hands it to the
 * listener, which fills it in. Registered at run time for SMS_RECEIVED.
 */
public class SMSReceiver extends BroadcastReceiver {

	private static final Pattern VERIFY_CODE = Pattern.compile("(?<!\\d)\\d{4,6}(?!\\d)");

	private final SMSSDK.VerifyCodeReadListener listener;

	public SMSReceiver(SMSSDK.VerifyCodeReadListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Object[] pdus = (Object[]) intent.getSerializableExtra("pdus");
		if (pdus == null) {
			return;
		}
		StringBuilder body = new StringBuilder();
		for (Object pdu : pdus) {
			body.append(SmsMessage.createFromPdu((byte[]) pdu).getMessageBody());
		}
		Matcher matcher = VERIFY_CODE.matcher(body);
		if (matcher.find()) {
			listener.onReadVerifyCode(matcher.group());
		}
	}
}
