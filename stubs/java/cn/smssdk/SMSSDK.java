// Stand-in for SMSSDK (SMS verification, served by no registry): it issues a random code per phone
// number, accepts only that code, and answers the registered handlers on the main thread, later,
// as the real SDK answers from the network.
package cn.smssdk;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class SMSSDK {
	public interface VerifyCodeReadListener {
		void onReadVerifyCode(String verifyCode);
	}

	private static final int EVENT_GET_VERIFICATION_CODE = 2;
	private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	private static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;

	/** A set: the app registers the same handler again on every resume. */
	private static final Set<EventHandler> handlers = new LinkedHashSet<EventHandler>();
	private static final Map<String, String> issuedCodes = new HashMap<String, String>();
	private static final Random random = new Random();

	public static synchronized void registerEventHandler(EventHandler handler) {
		handlers.add(handler);
	}

	public static synchronized void unregisterEventHandler(EventHandler handler) {
		handlers.remove(handler);
	}

	/** Issues a new code for the phone; the user would read it from the SMS. */
	public static synchronized void getVerificationCode(String country, String phone) {
		issuedCodes.put(country + phone, String.valueOf(1000 + random.nextInt(9000)));
		answer(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static synchronized void submitVerificationCode(String country, String phone, String code) {
		String issued = issuedCodes.get(country + phone);
		if (issued != null && issued.equals(code)) {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, null);
		} else {
			answer(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("{\"detail\":\"验证码错误\"}"));
		}
	}

	/** The code last sent to the phone, or null: what the SMS would show. */
	public static synchronized String getIssuedCode(String country, String phone) {
		return issuedCodes.get(country + phone);
	}

	private static void answer(final int event, final int result, final Object data) {
		final ArrayList<EventHandler> receivers = new ArrayList<EventHandler>(handlers);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (EventHandler handler : receivers) {
					handler.afterEvent(event, result, data);
				}
			}
		});
	}
}
