package com.jaldalin.magicvideo.receiver;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.telephony.SmsMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.smssdk.SMSSDK;

@RunWith(RobolectricTestRunner.class)
public class SMSReceiverTest {

	@Test
	public void readsTheVerificationCodeOutOfAnIncomingSms() {
		final String[] read = new String[1];
		SMSReceiver receiver = new SMSReceiver(new SMSSDK.VerifyCodeReadListener() {
			@Override
			public void onReadVerifyCode(String verifyCode) {
				read[0] = verifyCode;
			}
		});
		// The longer run of digits (the phone number) is no code.
		byte[] message = SmsMessage.getSubmitPdu(null, "10690000", "手机13800138000的验证码是482913，请勿泄露", false).encodedMessage;
		byte[] pdu = new byte[message.length + 1];
		System.arraycopy(message, 0, pdu, 1, message.length);
		Intent intent = new Intent("android.provider.Telephony.SMS_RECEIVED");
		intent.putExtra("pdus", new Object[]{pdu});

		receiver.onReceive(RuntimeEnvironment.getApplication(), intent);

		assertEquals("482913", read[0]);
	}
}
