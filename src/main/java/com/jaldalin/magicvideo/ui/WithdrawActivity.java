/*
 * Withdrawal screen. onCreate loads the logged-in user, or finishes when there is none, and posts
 * message 0 so handleMessage shows the rounded balance and an amount hint. The radio group sets
 * the withdrawal type and shows or hides the bank card fields. The submit button runs
 * validateInput, which checks each field and copies it into the request fields, then shows a
 * progress dialog and sends the request. The response handler with request type 0 closes that
 * dialog and shows a success dialog or an error toast.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.ui.widget.WithdrawalsDialog;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import org.apache.http.Header;

public class WithdrawActivity extends ActionBarActivity implements Handler.Callback, View.OnClickListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Logged-in user loaded in onCreate; supplies the balance, the upper limit for validateInput
     * and the user id for the request.
     */
    UserInfo userInfo;
    private Handler handler;
    private TextView balanceView;
    private EditText amountInput;
    private EditText accountNameInput;
    private LinearLayout bankCardLayout;
    private EditText bankCardInput;
    private EditText mobileInput;
    private EditText commentInput;
    /**
     * Balance rounded to two decimals for display; validation compares against the unrounded
     * getHasMoney value instead.
     */
    private double balance;
    private Dialog progressDialog;

    /**
     * This field and the six below are written only by validateInput and read by onClick when it
     * builds the request, so validateInput must succeed first.
     */
    private double withdrawAmount;
    private String bankAccountName;
    private String alipayAccountName;
    private String wechatAccountName;
    private String bankCardNumber;
    private String mobileNumber;
    private String comment;
    /**
     * 1 bank card, 2 Alipay, 3 WeChat, as set in onCheckedChanged; until the radio group changes,
     * the bank card rules apply.
     */
    private int withdrawType = 1;

    /**
     * Handles only message 0 and only once the views exist; every message is reported as handled
     * by returning true.
     */
    @Override
    public boolean handleMessage(Message message) {
        if (message.what == 0 && balanceView != null && amountInput != null) {
            // Rounds to cents, e.g. 123.456 becomes 12345.6, rounds to 12346, and is shown as
            // 123.46.
            balance = Math.round(userInfo.getHasMoney() * 100d) / 100d;
            balanceView.setText(String.valueOf(balance));

            // The hint shows the smaller of the balance and 1000, the same upper limit
            // validateInput enforces, e.g. a balance of 2500 shows 1000 and a balance of 350.5
            // shows 350.5.
            final double maxDouble = 1000d;
            String amountHintFormat = getResources().getString(R.string.withdraw_big_amount_hint);
            String amountHint = String.format(amountHintFormat, balance > maxDouble ? maxDouble : balance);
            amountInput.setHint(amountHint);
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdrawals);

        getSupportActionBar().hide();

        // Created on the main thread, so handleMessage runs there and may touch views.
        handler = new Handler(this);

        RadioGroup withdrawTypeGroup = (RadioGroup) findViewById(R.id.rg_withdrawals_type);
        balanceView = (TextView) findViewById(R.id.tv_balance);
        amountInput = (EditText) findViewById(R.id.et_withdrawals_amount);
        accountNameInput = (EditText) findViewById(R.id.et_account_name);
        bankCardLayout = (LinearLayout) findViewById(R.id.linear_bank_card);
        bankCardInput = (EditText) findViewById(R.id.et_bank_card_number);
        mobileInput = (EditText) findViewById(R.id.et_mobile_number);
        commentInput = (EditText) findViewById(R.id.et_comment);

        findViewById(R.id.tv_back).setOnClickListener(this);
        withdrawTypeGroup.setOnCheckedChangeListener(this);
        findViewById(R.id.btn_withdrawals).setOnClickListener(this);

        // Without a login user the screen closes. Otherwise message 0 is queued and runs after
        // onCreate returns, once all views are assigned.
        userInfo = ObjFactoryManager.getUserApi().getLoginUser();
        if (userInfo == null) {
            finish();
        } else {
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_withdrawals:
                if (validateInput()) {
                    // An older dialog is dismissed before the field is replaced, so at most one
                    // progress dialog stays reachable and closable.
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog = new ProgressDialog(this);
                    if (progressDialog != null) {
                        progressDialog.show();
                    }
                    // Request type 0 makes the handler's onFinish close the dialog and report the
                    // withdrawal result.
                    ObjFactoryManager.getLotteryApi().
                            requestWithdraw(userInfo.getUserID(), withdrawAmount, mobileNumber, comment, withdrawType, bankAccountName,
                                    bankCardNumber, alipayAccountName, wechatAccountName,
                                    new WithdrawResponseHandler(0));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the bank card type shows the card number fields, matching validateInput, which asks
        // for a card number only when the type is 1.
        switch (checkedId) {
            case R.id.rb_bank_card_withdraw:
                accountNameInput.setHint(R.string.withdrawals_bank_card_account_name_hint);
                bankCardLayout.setVisibility(View.VISIBLE);
                withdrawType = 1;
                break;
            case R.id.rb_alipay_withdraw:
                accountNameInput.setHint(R.string.withdrawals_alipay_account_name_hint);
                bankCardLayout.setVisibility(View.GONE);
                withdrawType = 2;
                break;
            case R.id.rb_wechat_withdraw:
                accountNameInput.setHint(R.string.withdrawals_wechat_account_name_hint);
                bankCardLayout.setVisibility(View.GONE);
                withdrawType = 3;
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("RedundantIfStatement")
    private boolean validateInput() {
        // Trims the amount text and removes all whitespace inside it, so "1 50" is read as 150.
        String withdrawAmountString = amountInput.getText().toString().trim().replaceAll("\\s*", "");
        if (TextUtils.isEmpty(withdrawAmountString)) {
            ToastUtils.showToast(this, "请输入提现金额");
            amountInput.requestFocus();
            return false;
        }

        // Text that does not parse leaves the amount at 0, which the range check below rejects.
        double inputWithdrawAmount = 0d;
        try {
            inputWithdrawAmount = Double.valueOf(withdrawAmountString);
        } catch (Exception e) {
            e.printStackTrace();
        }

        LogUtil.log("WithdrawActivity", "输入提现金额 " + inputWithdrawAmount);
        // Accepts amounts from 100 to 1000 inclusive that also do not exceed the balance; e.g. 150
        // with a balance of 120 is rejected.
        if (inputWithdrawAmount < 100 || inputWithdrawAmount > 1000
                || inputWithdrawAmount > userInfo.getHasMoney()) {
            ToastUtils.showToast(this, "请输入正确的提现金额");
            amountInput.requestFocus();
            return false;
        }

        // Rounds to cents, e.g. 150.257 becomes 15025.7, rounds to 15026, giving 150.26.
        withdrawAmount = Math.round(inputWithdrawAmount * 100) / 100d;
        // Removes br and p tags (with or without a closing slash) and all whitespace from the
        // account name.
        String accountNameString = accountNameInput.getText().toString().trim().
                replaceAll("<br\\s*/?>|<p\\s*/?>|[\\s\\n]", "");
        if (TextUtils.isEmpty(accountNameString)) {
            ToastUtils.showToast(this, "请输入账户名");
            accountNameInput.requestFocus();
            return false;
        } else {
            // The name goes only into the field of the current type; the other two name fields are
            // left as they are.
            switch (withdrawType) {
                case 1:
                    bankAccountName = accountNameString;
                    break;
                case 2:
                    alipayAccountName = accountNameString;
                    break;
                case 3:
                    wechatAccountName = accountNameString;
                    break;
                default:
                    break;
            }
        }
        if (withdrawType == 1) {
            String bankCardNumberString = bankCardInput.getText().toString().trim().replaceAll("\\s*", "");
            if (TextUtils.isEmpty(bankCardNumberString)) {
                ToastUtils.showToast(this, "请输入银行卡号");
                bankCardInput.requestFocus();
                return false;
            } else {
                bankCardNumber = bankCardNumberString;
            }
        }
        // The phone number is kept only when UrlUtil.isMobileNumber accepts it with all whitespace
        // removed; an empty or rejected number stops validation with its own toast.
        String phoneNumberString = mobileInput.getText().toString().trim().replaceAll("\\s*", "");
        if (TextUtils.isEmpty(phoneNumberString)) {
            ToastUtils.showToast(this, R.string.please_enter_the_phone_number);
            mobileInput.requestFocus();
            return false;
        } else if (UrlUtil.isMobileNumber(phoneNumberString)) {
            mobileNumber = phoneNumberString;
        } else {
            ToastUtils.showToast(this, R.string.phone_number_format_error_please_re_enter);
            mobileInput.requestFocus();
            return false;
        }

        // An empty comment is sent as a fixed placeholder text instead of an empty string.
        String commentString = commentInput.getText().toString().trim().replaceAll("\\s*", "");
        if (TextUtils.isEmpty(commentString)) {
            comment = "无";
        } else {
            comment = commentString;
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the dialog here keeps it from outliving the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Response handler shared by request types. onSuccess only stores the body and onFailure only
     * logs. All handling happens in onFinish, which the HTTP library calls after either one, so a
     * failed request reaches onFinish with no body.
     */
    class WithdrawResponseHandler extends AsyncHttpResponseHandler {
        final WithdrawActivity activity = WithdrawActivity.this;
        private String responseBody;
        /**
         * 0 is the withdrawal request. 1 reloads user info, parses it as UserInfo and saves it.
         */
        private int requestType;

        public WithdrawResponseHandler(int requestType) {
            this.requestType = requestType;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            // Decoded with the platform default charset.
            this.responseBody = new String(responseBody);
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            LogUtil.log("WithdrawActivity", error);
        }

        @Override
        public void onFinish() {
            if (requestType == 0) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Default message, kept when the body is empty, cannot be parsed or parses to
                // null.
                String resultInfo = "提现失败，请重试！";
                if (!TextUtils.isEmpty(responseBody)) {
                    LogUtil.log("WithdrawActivity", "UserDrawMoney response " + responseBody);
                    try {
                        ResponseExecuteInfo executeInfo = ObjFactoryManager.getGsonParser().
                                parse(responseBody, ResponseExecuteInfo.class);
                        if (executeInfo != null) {
                            switch (executeInfo.getExecuteInfo()) {
                                case 1:
                                    // Starts WithdrawRunnable on its own thread and shows the
                                    // success dialog unless the activity is finishing. The early
                                    // return skips the toast below.
                                    Thread thread = new Thread(new WithdrawRunnable(this));
                                    thread.start();
                                    if (!WithdrawActivity.this.isFinishing()) {
                                        WithdrawalsDialog dialog = new WithdrawalsDialog(WithdrawActivity.this,
                                                R.style.lottery_dialog);
                                        dialog.setOkClickListener(new WithdrawDismissClickListener(this, dialog));
                                        dialog.show();
                                    }
                                    return;
                                default:
                                    // Any result other than 1 shows the server's info text instead
                                    // of the default message.
                                    resultInfo = executeInfo.getInfo();
                                    break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ToastUtils.showToast(WithdrawActivity.this, resultInfo);
            } else if (1 == requestType) {
                try {
                    if (!TextUtils.isEmpty(responseBody)) {
                        LogUtil.log("WithdrawActivity", "getUserInfoByUserID response " + responseBody);
                        UserInfo serverUserInfo = ObjFactoryManager.getGsonParser().
                                parse(responseBody, UserInfo.class);
                        if (serverUserInfo != null) {
                            LogUtil.log("AppLoginActivity", "getUserInfoByUserID serverUserInfo hasMoney "
                                    + serverUserInfo.getHasMoney());
                            if (ObjFactoryManager.getUserApi().saveUser(serverUserInfo)) {
                                LogUtil.log("AppLoginActivity", "addLoginUserInfo true");
                                MyApplication.sendLoginBroadcast();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
