/*
 * Shows a feedback form whose back text and submit button are wired to listener objects, with the
 * user id taken from the launching intent. Statistics page-start and page-end calls bracket each
 * resume/pause. showConfirmDialog asks the user to confirm before handing the feedback text and QQ
 * text to a confirm listener. FeedbackResponseHandler keeps the response body from a successful
 * request and decides in onFinish which toast to show, closing the screen only when the server's
 * ExecuteInfo is "1".
 */
package com.jaldalin.magicvideo.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.R;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户反馈
 * 
 */
public class UserFeedbackActivity extends ActionBarActivity {
	private TextView backText;
	private TextView titleText;
	EditText feedbackEdit;
	EditText feedbackQqEdit;
	private Button submitButton;
	/**
	 * -1 when the launching intent has no "userId" extra.
	 */
	int userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback);
		getSupportActionBar().hide();
		Intent intent = getIntent();
		userId = intent.getIntExtra("userId", -1);
		// initViews must run before bindListeners: the listeners attach to views found there, so
		// the reverse order would dereference null fields.
		initViews();
		bindListeners();
	}

	private void initViews() {
		backText = (TextView) findViewById(R.id.public_back_txt);
		titleText = (TextView) findViewById(R.id.public_title);
		titleText.setText("用户反馈");
		feedbackEdit = (EditText) findViewById(R.id.feedback_edit);
		feedbackQqEdit = (EditText) findViewById(R.id.feedback_qq_edit);
		submitButton = (Button) findViewById(R.id.submit_btn);
	}

	private void bindListeners() {
		backText.setOnClickListener(new FeedbackCloseListener(this));
		submitButton.setOnClickListener(new FeedbackSubmitListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onPageStart(this, "用户反馈");
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart, so the two calls mark one visit to this page.
		StatService.onPageEnd(this, "用户反馈");
	}

	void showConfirmDialog(String feedbackQq, String feedback) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// 设置对话框标题
		builder.setTitle("温馨提示：");
		// 设置对话框内容
		builder.setMessage("亲，是否确定如此反馈？");
		// 设置对话框按钮点击事件
		builder.setPositiveButton("确定", new FeedbackConfirmListener(this, feedback, feedbackQq));
		// The confirm listener receives the feedback first and the QQ text second, the reverse of
		// this method's parameter order.
		builder.setNegativeButton("再看看", new FeedbackDismissListener(this));
		// 创建对话框
		builder.create();
		// 显示对话框
		builder.show();
	}

	/**
	 * 用户反馈回调处理类
	 * 
	 */
	class FeedbackResponseHandler extends AsyncHttpResponseHandler {

		/**
		 * Stays null unless onSuccess runs, so a failed request reaches onFinish with null and
		 * shows the failure toast.
		 */
		private String responseBody;

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			this.responseBody = new String(responseBody);
		}

		/**
		 * Nothing is recorded here; onFinish reports the failure because responseBody is still
		 * null.
		 */
		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		}

		@Override
		public void onFinish() {
			// onFinish runs after either outcome, so the whole result is decided here rather than
			// in onSuccess.
			super.onFinish();
			try {
				if (responseBody == null || responseBody.length() <= 0) {
					Toast.makeText(UserFeedbackActivity.this, "反馈失败！", Toast.LENGTH_SHORT).show();
					return;
				}
				JSONObject jsonObject = new JSONObject(responseBody);
				// A missing key or malformed body throws JSONException; the catch prints it
				// and reports failure.
				String executeInfo = jsonObject.getString("ExecuteInfo");
				// Only the exact string "1" counts as success; a value such as "0" or "true" shows
				// the failure toast.
				if (executeInfo != null && executeInfo.equals("1")) {
					Toast.makeText(UserFeedbackActivity.this, "反馈成功！", Toast.LENGTH_SHORT).show();
					// The form closes only on success, so after a failure the user can edit and
					// submit again.
					finish();
				} else {
					Toast.makeText(UserFeedbackActivity.this, "反馈失败！", Toast.LENGTH_SHORT).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(UserFeedbackActivity.this, "反馈失败！", Toast.LENGTH_SHORT).show();
			}

		}

	}

}
