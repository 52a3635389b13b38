/*
 * Resets a forgotten password by SMS verification. The user enters a phone number, requests a code
 * through SMSSDK with country code "86", then enters the code and a new password and submits the
 * code. SDK events go to a registered event handler, and postSendResult and postSubmitResult run
 * the follow-up tasks on the UI thread. A countdown task posted to uiHandler, plus messages 0 and
 * 1, drive the identify button's text. ModifyPasswordResponseHandler reads the server reply and,
 * on success, finishes with result 94 and the phone number.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.receiver.SMSReceiver;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import org.apache.http.Header;
import org.json.JSONObject;

public class ForgotPassword extends ActionBarActivity implements Handler.Callback,
		TextWatcher, View.OnClickListener {

	private EditText phoneInput;
	private ImageView clearButton;
	Button nextButton;
	EditText identifyInput;
	private EditText passwordInput;
	Button identifyButton;
	private Runnable countdownTask;
	private EventHandler smsEventHandler;
	private BroadcastReceiver smsReceiver;

	Handler uiHandler;
	/**
	 * Starting value of the resend countdown, in seconds.
	 */
	int countdownSeconds = 60;
	private String identifyCode;
	String phoneNum;
	String password;

	Dialog progressDialog;
	private Intent intent;

	@Override
	public boolean handleMessage(Message msg) {
		// Message 0 restores the button and re-enables it; message 1 needs an Integer obj, so 45
		// shows the resend text formatted with 45.
		switch (msg.what) {
		case 0:
			identifyButton.setText(R.string.get_identify_code);
			identifyButton.setEnabled(true);
			break;
		case 1:
			String str = getResources().getString(R.string.resend_virificaition_code);
			identifyButton.setText(String.format(str, (Integer) msg.obj));
			break;
		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_password);
		getSupportActionBar().hide();
		intent = getIntent();
		// A caller may pass a phone number to prefill.
		if (intent.hasExtra("phoneNum")) {
			phoneNum = intent.getStringExtra("phoneNum");
		}
		findViewById(R.id.back_txt).setOnClickListener(this);

		phoneInput = (EditText) findViewById(R.id.et_write_phone);
		clearButton = (ImageView) findViewById(R.id.iv_clear);
		identifyInput = (EditText) findViewById(R.id.et_write_identify);
		identifyButton = (Button) findViewById(R.id.btn_get_identify);
		passwordInput = (EditText) findViewById(R.id.et_write_password);
		nextButton = (Button) findViewById(R.id.btn_next);

		phoneInput.addTextChangedListener(this);
		clearButton.setOnClickListener(this);
		identifyButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		// The text watcher is already attached here, so a prefilled number runs through
		// onTextChanged and enables the buttons when it is long enough.
		if(!TextUtils.isEmpty(phoneNum)){
			phoneInput.setText(phoneNum);
		}
		
		// Both registrations are undone in onDestroy.
		smsEventHandler = new SmsEventHandler(this);
		SMSSDK.registerEventHandler(smsEventHandler);

		smsReceiver = new SMSReceiver(new VerifyCodeReader(this));
		registerReceiver(smsReceiver, new IntentFilter(
				"android.provider.Telephony.SMS_RECEIVED"));

		// Created last; startCountdown posts to it, so it must exist before any code request
		// result arrives.
		uiHandler = new Handler(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_get_identify:
			if (validatePhone()) {
				// An earlier dialog is dismissed before the field is replaced, so no shown dialog
				// is left without a reference.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(this);
				if (progressDialog != null) {
					progressDialog.show();
				}
				SMSSDK.getVerificationCode("86", phoneNum);
				identifyButton.setEnabled(false);// 获取验证码后，不可再重复获取
			}
			break;
		case R.id.back_txt:
			finish();
			break;
		case R.id.iv_clear:
			phoneInput.getText().clear();
			break;
		case R.id.btn_next:

			// The checks short-circuit in order, so only the first failing one shows its toast.
			if (validatePhone() && 
					validateIdentifyCode() &&
					validatePassword()) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				progressDialog = new ProgressDialog(this);
				if (progressDialog != null) {
					progressDialog.show();
				}
				// Only the code is submitted here; the validated password stays in the password
				// field.
				SMSSDK.submitVerificationCode("86", phoneNum, identifyCode);
				nextButton.setEnabled(false);
			}
			break;
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A length over 10 (11 or more characters) enables both buttons; empty text only hides the
		// clear button.
		if (s.length() > 0) {
			clearButton.setVisibility(View.VISIBLE);
			if (s.length() > 10) {
				identifyButton.setEnabled(true);
				nextButton.setEnabled(true);
			} else {
				identifyButton.setEnabled(false);
				nextButton.setEnabled(false);
			}
		} else {
			clearButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	private boolean validatePhone() {
		String phone = phoneInput.getText().toString().trim();
		// Strips all whitespace, so "138 0013 8000" becomes "13800138000" before the format check.
		phone = phone.replaceAll("\\s*", "");
		if (TextUtils.isEmpty(phone)) {
			ToastUtils.showToast(this, R.string.please_enter_the_phone_number);
		} else {
			if (!UrlUtil.isMobileNumber(phone)) {
				ToastUtils.showToast(this,
						R.string.phone_number_format_error_please_re_enter);
			} else {
				// phoneNum is updated only when the number passes both checks.
				phoneNum = phone;
				return true;
			}
		}
		return false;
	}

	void postSendResult(final int event, final Object data) {
		// Runs the task on the UI thread so it can touch views.
		runOnUiThread(new VerifyCodeResultTask(this, event, data));
	}

	final void startCountdown() {
		// The reference is kept so onDestroy can remove the pending task.
		countdownTask = new CountdownTask(this);
		uiHandler.post(countdownTask);
	}

	private boolean validateIdentifyCode() {
		String code = identifyInput.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastUtils.showToast(this, R.string.sms_virificaition_code_wrong);
		} else {
			identifyCode = code;
			return true;
		}
		return false;
	}

	private boolean validatePassword() {
		String password = passwordInput.getText().toString().trim();
		// Removes <br>, <br/>, <p> tags and whitespace before the length check.
		password = password.replaceAll("<br\\s*/?>|<p\\s*/?>|[\\s\\n]", "");
		if (TextUtils.isEmpty(password)) {
			ToastUtils.showToast(this, R.string.regist_write_password);
		} else {
			// At least 6 characters after stripping; "ab c12" becomes "abc12" (5) and is rejected.
			if (password.length() > 5) {
				this.password = password;
				return true;
			} else {
				ToastUtils.showToast(this, getResources().getString(R.string.regist_write_password) +getResources().getString(R.string.password_tips));
			}
		}
		return false;
	}

	void postSubmitResult(final int event, final Object data) {
		runOnUiThread(new VerifyCodeCallback(this, event, data));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SMSSDK.unregisterEventHandler(smsEventHandler);
		unregisterReceiver(smsReceiver);
		// Removing the pending task stops the countdown from updating views after the activity is
		// destroyed.
		if (uiHandler != null && countdownTask != null) {
			uiHandler.removeCallbacks(countdownTask);
		}
	}


	class ModifyPasswordResponseHandler extends AsyncHttpResponseHandler {
		/**
		 * Stays null after a failure, so onFinish reports failure.
		 */
		private String responseBody;

		@Override
		public void onSuccess(int statusCode, Header[] headers,
                              byte[] responseBody) {
			this.responseBody = new String(responseBody);
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
                              byte[] responseBody, Throwable error) {
		}

		@Override
		public void onFinish() {
			// onFinish follows both success and failure, so the dialog is always closed here.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			boolean isSuccess = false;
			if (!TextUtils.isEmpty(responseBody)) {
				LogUtil.log("TestData1", "loginOrRegist response " + responseBody);
				try {
					JSONObject jsonObject = new JSONObject(responseBody);
					String result = jsonObject.getString("ExecuteInfo");
					// Only an "ExecuteInfo" string equal to "1" counts as success; a missing key
					// or bad JSON is caught and logged.
					if (result != null && "1".equals(result)) {
						isSuccess = true;
						ToastUtils.showLongToast(ForgotPassword.this,
								R.string.modify_password_success);
						intent.putExtra("phoneNum", phoneNum);
						// Result 94 carries the phone number back to the caller.
						setResult(94, intent);
						finish();
					}
				} catch (Exception e) {
					LogUtil.log("ForgotPassword", e);
				}
			}

			// Any other outcome, including an empty body, shows the failure toast.
			if (!isSuccess) {
				ToastUtils.showLongToast(ForgotPassword.this,
						R.string.modify_password_failed);
			}
		}

	}
}
