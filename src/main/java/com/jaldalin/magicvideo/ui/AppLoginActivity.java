/*
 * Runs the login screen: one-tap device login, sign-in through three third-party platforms via
 * ShareSDK, and phone login or registration with SMS verification codes inside a sliding panel.
 * Each click sets loginType and goes through startLogin, which sends the user to the agreement
 * screen first unless agreed is true. Platform callbacks and SMS events are moved onto the main
 * thread through handler or runOnUiThread before they touch views. Every server login ends in
 * LoginResponseHandler.onFinish, which parses the reply, saves the user and finishes with a result
 * on success. The phone-panel views exist only after the delayed message 14 runs initViews, and
 * the countdown held in pendingTask is cancelled on a mode switch, on panel close and on destroy.
 */
package com.jaldalin.magicvideo.ui;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.library.slidingdrawer.SlidingLayer;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.receiver.SMSReceiver;
import com.jaldalin.magicvideo.util.DeviceUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.TimeFormatUtil;
import com.jaldalin.magicvideo.util.ToastUtils;
import com.jaldalin.magicvideo.util.UrlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Serves as its own handler callback, text watcher, click listener, checkbox and radio-group
 * listener, and ShareSDK platform listener, so every UI and SDK event lands in methods of this
 * class and shares its fields.
 */
public class AppLoginActivity extends ActionBarActivity implements Handler.Callback,
        TextWatcher, View.OnClickListener, CompoundButton.OnCheckedChangeListener, RadioGroup.OnCheckedChangeListener,
        PlatformActionListener {

    /**
     * One dialog is reused for every wait; each use resets the message and cancel flags before
     * show, and LoginResponseHandler.onFinish, onPause, onDestroy and the platform error path
     * dismiss it.
     */
    ProgressDialog progressDialog;

    /**
     * Created in onCreate on the main thread, so messages sent from SDK callbacks are handled on
     * that thread by handleMessage.
     */
    Handler handler;

    private int loginType;//-1,用户协议，0一键登录，1qq登录，2新浪登录，3腾讯登录,4手机登录,5手机注册

    private CheckBox agreeCheckbox;

    /**
     * Mirrors the agreement checkbox; it starts true in onCreate and is also set from the
     * agreement screen's result, and startLogin will not proceed while it is false.
     */
    private boolean agreed;

    private SlidingLayer slidingLayer;

    private RadioGroup loginModeGroup;

    private RadioButton mobileLoginRadio;

    private RadioButton mobileRegistRadio;

    private EditText phoneEdit;

    private ImageView clearImage;

    private LinearLayout identifyLayout;

    EditText identifyEdit;

    Button getIdentifyButton;

    private EditText passwordEdit;

    Button nextButton;

    private TextView forgetPasswordText;

    /**
     * True while the register radio button is checked; decides whether the next button submits an
     * SMS code or a password login.
     */
    private boolean isRegistMode;

    /**
     * phoneNumber and password are set only by validatePhone and validatePassword after a value
     * passes, and are package-visible to helper classes.
     */
    String phoneNumber, password;

    private String identifyCode;

    private EventHandler smsEventHandler;

    private BroadcastReceiver smsReceiver;

    /**
     * Set when initViews first registers smsReceiver; onDestroy checks it before unregistering.
     */
    private boolean receiverRegistered;

    /**
     * The intent this activity was started with, handed back unchanged as the result data by
     * finishWithResult.
     */
    private Intent launchIntent;

    /**
     * Holds the latest countdown runnable from postCountdown so the mode switch, the panel close
     * and onDestroy can remove it from handler.
     */
    private Runnable pendingTask;

    @Override
    public boolean handleMessage(Message msg) {
        // Messages 14, 13, 12 and 11 are sent by onCreate, onComplete, onError and onCancel;
        // returning true marks every message as handled, unknown codes included.
        switch (msg.what) {
            case 14: {
                // 初始化窗口
                initViews();
            }
            break;
            case 13: {
                // msg.obj carries the three-element Object array built in onComplete.
                loginWithPlatform(msg);
            }
            break;
            case 12: {
                // 授权错误
                ToastUtils.showToast(this, R.string.auth_error);
            }
            break;
            case 11: {
                // 授权取消
                ToastUtils.showToast(this, R.string.auth_cancel);
            }
            break;
            case 30:
                // 倒计时结束，恢复获取验证码按钮
                getIdentifyButton.setText(R.string.get_identify_code);
                getIdentifyButton.setEnabled(true);
                break;
            case 31:
                // 验证码倒计时
                String template = getResources().getString(R.string.resend_virificaition_code);
                // msg.obj must be an Integer or the cast throws; its value fills the placeholder
                // of the resend text.
                getIdentifyButton.setText(String.format(template, (Integer) msg.obj));
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_app_login);
        getSupportActionBar().hide();
        // ShareSDK is initialised here, before startLogin can ask it for a platform.
        ShareSDK.initSDK(this);
        launchIntent = getIntent();

        findViewById(R.id.back_txt).setOnClickListener(this);

        ImageView loginIcon = (ImageView) findViewById(R.id.login_icon);
        // The icon is a square one third of the screen width; a 1080-pixel-wide screen gives 360
        // by 360.
        int imageViewWidth = MyApplication.getScreenWidth() / 3;
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(imageViewWidth, imageViewWidth);
        loginIcon.setLayoutParams(imgParams);

        TextView qqTextView = (TextView) findViewById(R.id.qq_login_txt);
        ViewTreeObserver vto = qqTextView.getViewTreeObserver();
        // Each platform icon is made square at its label's width once layout has measured the
        // label.
        vto.addOnGlobalLayoutListener(new IconSizeListener(qqTextView, (ImageView)findViewById(R.id.qq_login_img)));

        TextView sinaTextView = (TextView) findViewById(R.id.sina_login_txt);
        vto = sinaTextView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new IconSizeListener(sinaTextView, (ImageView)findViewById(R.id.sina_login_img)));

        TextView tencentTextView = (TextView) findViewById(R.id.tencent_login_txt);
        vto = tencentTextView.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new IconSizeListener(tencentTextView, (ImageView)findViewById(R.id.tencent_login_img)));

        findViewById(R.id.onekey_login_layout).setOnClickListener(this);
        agreeCheckbox = (CheckBox) findViewById(R.id.agree_checkbox);
        agreeCheckbox.setOnCheckedChangeListener(this);
        // Agreement is assumed at start, so the first login tap goes straight through unless the
        // user unchecks the box.
        agreed = true;
        findViewById(R.id.agree_text).setOnClickListener(this);
        findViewById(R.id.qq_login_layout).setOnClickListener(this);
        findViewById(R.id.sina_login_layout).setOnClickListener(this);
        findViewById(R.id.tencent_login_layout).setOnClickListener(this);

        handler = new Handler(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);

        // initViews runs 200 ms later through message 14, not here; until then the phone-panel
        // fields and both SMS listeners are still null.
        handler.sendEmptyMessageDelayed(14, 200);
    }

    /**
     * Wires the sliding phone panel, its radio group and input fields, then creates the SMS event
     * handler and the SMS broadcast receiver and registers both; it runs only from message 14.
     */
    private void initViews() {
        slidingLayer = (SlidingLayer) findViewById(R.id.sliding_layer);
        slidingLayer.setOnInteractListener(new DefaultInteractListener());

        loginModeGroup = (RadioGroup) findViewById(R.id.rg_login_or_regist);// 登录或注册方式选择器
        loginModeGroup.setOnCheckedChangeListener(this);// 监听登录或注册方式的切换
        mobileLoginRadio = (RadioButton) findViewById(R.id.rb_mobile_login);
        mobileRegistRadio = (RadioButton) findViewById(R.id.rb_mobile_regist);
        findViewById(R.id.view_left_handle).setOnClickListener(this);
        findViewById(R.id.view_right_handle).setOnClickListener(this);

        phoneEdit = (EditText) findViewById(R.id.et_write_phone);
        phoneEdit.addTextChangedListener(this);
        clearImage = (ImageView) findViewById(R.id.iv_clear);
        clearImage.setOnClickListener(this);

        identifyLayout = (LinearLayout) findViewById(R.id.identify_layout);
        identifyEdit = (EditText) findViewById(R.id.et_put_identify);

        passwordEdit = (EditText) findViewById(R.id.et_write_password);

        getIdentifyButton = (Button) findViewById(R.id.btn_get_identify);
        getIdentifyButton.setOnClickListener(this);

        nextButton = (Button) findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        forgetPasswordText = (TextView) findViewById(R.id.tv_forget_password);
        forgetPasswordText.setOnClickListener(this);

        // 创建EventHandler对象
        smsEventHandler = new AppLoginEventHandler(this);

        // 实例化短信监听广播
        smsReceiver = new SMSReceiver(new VerifyCodeListener(this));

        if (smsEventHandler != null) {
            // 注册监听器
            SMSSDK.registerEventHandler(smsEventHandler);
        }

        if (smsReceiver != null) {
            // 注册短信监听广播
            registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
            receiverRegistered = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 百度统计页面开始
        StatService.onPageStart(this, "登录");

        // On the first resume this runs before the delayed initViews, so both fields are still
        // null and nothing is registered here; later resumes put back what onPause removed.
        try {
            if (smsEventHandler != null) {
                // 重注册监听器
                SMSSDK.registerEventHandler(smsEventHandler);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (smsReceiver != null) {
                // 重注册短信监听广播
                registerReceiver(smsReceiver, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 百度统计页面结束
        StatService.onPageEnd(this, "登录");

        // Each cleanup step sits in its own try so one failure does not skip the rest;
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (smsEventHandler != null) {
            try {
                SMSSDK.unregisterEventHandler(smsEventHandler);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        try {
            if (smsEventHandler != null) {
                SMSSDK.unregisterEventHandler(smsEventHandler);
            }
        } catch (Exception e) {
        }


        try {
            if (smsReceiver != null && receiverRegistered) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Drops any run of the latest countdown runnable still waiting in handler's queue.
            if (handler != null && pendingTask != null) {
                handler.removeCallbacks(pendingTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every login entry sets loginType first, because startLogin and onActivityResult read it
        // to decide what to do.
        switch (v.getId()) {
            case R.id.back_txt:
                finish();
                break;
            case R.id.onekey_login_layout:
                loginType = 0;
                startLogin();
                break;
            case R.id.agree_text:
                // -1 marks a plain visit to the agreement, so onActivityResult updates the
                // checkbox without starting a login.
                loginType = -1;
                startActivityForResult(new Intent(this, UserAgreementActivity.class), 1);
                break;
            case R.id.qq_login_layout:
                loginType = 1;
                startLogin();
                break;
            case R.id.sina_login_layout:
                loginType = 2;
                startLogin();
                break;
            case R.id.tencent_login_layout:
                loginType = 3;
                startLogin();
                break;
            case R.id.view_left_handle:
                loginType = 4;
                startLogin();
                break;
            case R.id.view_right_handle:
                loginType = 5;
                startLogin();
                break;
            case R.id.iv_clear:
                // Clearing fires onTextChanged with zero length, which disables both buttons and
                // hides this icon.
                phoneEdit.getText().clear();
                break;
            case R.id.btn_get_identify: // 获取验证码
                // On a valid number the request goes out and the button stays disabled until
                // message 30 or a phone entry of 11 or more characters enables it again.
                if (validatePhone()) {
                    LogUtil.debug("verification phone ==>>", phoneNumber);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    progressDialog.setMessage(getResources().getString(R.string.wait));
                    progressDialog.setCancelable(false);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    // The outcome does not come back here; SMSSDK reports it as an event to the
                    // registered smsEventHandler.
                    SMSSDK.getVerificationCode("86", phoneNumber);
                    getIdentifyButton.setEnabled(false);
                }
                break;
            case R.id.btn_next: // 登录或注册
                if (validatePhone()) {
                    // Register mode needs phone, code and password and first checks the code with
                    // SMSSDK; login mode needs only phone and password and calls the server
                    // directly.
                    if (isRegistMode) {
                        if (validateIdentifyCode() && validatePassword()) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog.setMessage(getResources().getString(R.string.wait));
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            SMSSDK.submitVerificationCode("86", phoneNumber, identifyCode);
                            // Disabled against repeat taps while the code check is under way.
                            nextButton.setEnabled(false);
                        }
                    } else {
                        if (validatePassword()) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            progressDialog.setMessage(getResources().getString(R.string.wait));
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            ObjFactoryManager.getUserApi().login(phoneNumber, password, new LoginResponseHandler(2));
                            // Disabled against repeat taps; LoginResponseHandler action 2 enables
                            // it again in onFinish.
                            nextButton.setEnabled(false);
                        }
                    }
                }
                break;
            case R.id.tv_forget_password: // 忘记密码
                Intent intentForgot = new Intent(AppLoginActivity.this, ForgotPassword.class);
                // Whitespace is stripped as in validatePhone, but the number is not format-checked
                // before being passed on.
                String phoneNum = phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
                if (!TextUtils.isEmpty(phoneNum)) {
                    intentForgot.putExtra("phoneNum", phoneNum);
                }
                // Request code 0; a result code of 94 brings a phone number back in
                // onActivityResult.
                startActivityForResult(intentForgot, 0);
                break;
        }
    }

    // 验证号码
    private boolean validatePhone() {
        // Removes all whitespace first, so "123 456" is checked as "123456"; phoneNumber is set
        // only when UrlUtil.isMobileNumber accepts it, and both failure paths show a toast and
        // return false.
        boolean validPhone = true;
        String phone = phoneEdit.getText().toString().trim().replaceAll("\\s*", "");
        if (TextUtils.isEmpty(phone)) { // 手机号为空
            ToastUtils.showToast(this, R.string.please_enter_the_phone_number);
            validPhone = false;
        } else {
            if (UrlUtil.isMobileNumber(phone)) { // 检验手机号
                phoneNumber = phone;
                return true;
            } else {
                validPhone = false;
                ToastUtils.showToast(this, R.string.phone_number_format_error_please_re_enter);
            }
        }
        return validPhone;
    }

    // 验证密码
    private boolean validatePassword() {
        boolean validPwd = true;
        // Strips br and p tags and all whitespace before counting, so "ab c12" becomes "abc12",
        // five characters, and is rejected; six or more characters pass and are stored in
        // password.
        String pwd = passwordEdit.getText().toString().trim().replaceAll("<br\\s*/?>|<p\\s*/?>|[\\s\\n]", "");
        if (TextUtils.isEmpty(pwd)) { // 密码为空
            ToastUtils.showToast(this, R.string.regist_write_password);
            validPwd = false;
        } else {
            if (pwd.length() > 5) { // 密码长度至少6位
                password = pwd;
                return true;
            } else {
                validPwd = false;
                ToastUtils.showToast(this,
                        getResources().getString(R.string.regist_write_password) + getResources().getString(R.string.password_tips));
            }
        }
        return validPwd;
    }

    // 验证验证码
    private boolean validateIdentifyCode() {
        boolean validIdCode = true;
        // Only trims; any non-empty text is accepted and stored in identifyCode.
        String idCode = identifyEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(idCode)) {
            identifyCode = idCode;
        } else {
            validIdCode = false;
            ToastUtils.showToast(this, R.string.write_identify_code);
        }
        return validIdCode;
    }

    void onSmsEvent(final int event, final Object data) {
        // runOnUiThread runs the runnable at once when already on the main thread and otherwise
        // queues it there, so SMS callbacks from other threads can touch views.
        runOnUiThread(new SmsCodeResultRunnable(this, event, data));
    }

    /**
     * Package-private start value for the countdown, reachable by CountdownTimer through this
     * activity.
     */
    int countdown = 60;

    // 启动获取验证码的倒计时
    final void postCountdown() {
        // A new runnable for each start; only the latest is kept in pendingTask, so only it can be
        // cancelled.
        pendingTask = new CountdownTimer(this);
        handler.post(pendingTask);
    }

    void onSmsReceived(final int event, final Object data) {
        // Same main-thread hop as onSmsEvent, for the verification result.
        runOnUiThread(new SmsVerifyResultRunnable(this, event, data));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 243 is read as the agreement screen's reply: its isAgree extra sets the checkbox and
        // agreed, and a pending login type of 0 or more resumes once agreement is given.
        if (243 == resultCode) {
            // 同意用户协议Activity返回
            if (data.hasExtra("isAgree")) {
                boolean isAgree = data.getBooleanExtra("isAgree", false);
                agreeCheckbox.setChecked(isAgree);
                agreed = isAgree;
                if (loginType >= 0 && agreed) {
                    startLogin();
                }
            }
        } else if (94 == resultCode) {// 忘记密码
            // 94 is read as the forgot-password screen's reply, carrying the phone number to
            // refill.
            if (data.hasExtra("phoneNum")) {
                phoneEdit.setText(data.getStringExtra("phoneNum"));
            }
        }
    }

    private void startLogin() {
        // Without agreement every login type is diverted to the agreement screen with request code
        // 1; onActivityResult calls back here after a positive answer.
        if (loginType < 0 || !agreed) {
            startActivityForResult(new Intent(this, UserAgreementActivity.class), 1);
            return;
        }

        if (0 == loginType) {
            progressDialog.setMessage(getResources().getString(R.string.start_onekey_login));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // One-tap login sends the device ID as the account key with a fixed nickname, gender 0
            // and the default avatar; the reply goes to LoginResponseHandler action 0.
            String Imei = DeviceUtil.getDeviceId(this);
            ObjFactoryManager.getUserApi().updateUserInfo(Imei, "未命名", 0, "", "", "http://file1.images.example/Logoimage/logo.png",
                    new LoginResponseHandler(0));
        } else {
            Platform plat = null;
            // Types 1 to 3 pick a ShareSDK platform; 4 and 5 only drive the phone panel and leave
            // plat null, so no dialog or SDK call follows.
            switch (loginType) {
                case 1:
                    plat = ShareSDK.getPlatform(QQ.NAME);
                    break;
                case 2:
                    plat = ShareSDK.getPlatform(SinaWeibo.NAME);
                    break;
                case 3:
                    plat = ShareSDK.getPlatform(TencentWeibo.NAME);
                    break;
                case 4:// 手机登录
                    LogUtil.debug("AppLoginActivity", "rbMobileLogin isChecked " + mobileLoginRadio.isChecked());
                    // Tapping the handle of the mode already selected toggles the panel; tapping
                    // the other mode checks its radio button, which resets the form through
                    // onCheckedChanged, and opens the panel if it is closed.
                    if (mobileLoginRadio.isChecked()) {
                        if (slidingLayer.isOpened()) {
                            slidingLayer.closeLayer(true);
                        } else {
                            slidingLayer.openLayer(true);
                        }
                    } else {
                        mobileLoginRadio.setChecked(true);
                        LogUtil.debug("AppLoginActivity", "slidingLayer isClosed " + slidingLayer.isClosed());
                        if (slidingLayer.isClosed()) {
                            slidingLayer.openLayer(true);
                        }
                    }
                    break;
                case 5:// 手机注册
                    if (mobileRegistRadio.isChecked()) {
                        if (slidingLayer.isOpened()) {
                            slidingLayer.closeLayer(true);
                        } else {
                            slidingLayer.openLayer(true);
                        }
                    } else {
                        mobileRegistRadio.setChecked(true);
                        if (slidingLayer.isClosed()) {
                            slidingLayer.openLayer(true);
                        }
                    }
                    break;
            }

            if (plat != null) {
                progressDialog.setMessage(getResources().getString(R.string.start_login));
                progressDialog.setCancelable(false);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();

                plat.setPlatformActionListener(this);
                plat.SSOSetting(false);
                // showUser(null) asks for the authorised user's profile; the outcome comes back to
                // onComplete, onError or onCancel on this activity.
                plat.showUser(null);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps agreed in step with the checkbox, including when onActivityResult calls
        // setChecked.
        agreed = isChecked;
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        LogUtil.debug("AppLoginActivity", "login click onComplete");
        // Only the user-info action is handled; the platform name, the raw profile map and the
        // platform's stored user ID travel as a three-element array in message 13.
        if (action == Platform.ACTION_USER_INFOR) {
            Message msg = new Message();
            msg.what = 13;
            msg.obj = new Object[]{platform.getName(), res, platform.getDb().getUserId()};
            LogUtil.debug("AppLoginActivity", "platform.getDb().getUserId()  " + platform.getDb().getUserId());
            // sendMessage defers the work to handler's thread, the main thread, where the dialog
            // and toasts can be used.
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        LogUtil.debug("TestData", "login click onError");
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(12);
        }
        t.printStackTrace();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        LogUtil.debug("TestData", "login click onCancel");
        if (action == Platform.ACTION_USER_INFOR) {
            handler.sendEmptyMessage(11);
        }
    }

    private void loginWithPlatform(Message msg) {
        try {
            progressDialog.setMessage(getResources().getString(R.string.auth_complete));
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Array layout set by onComplete: name, profile map, user ID.
            Object[] objs = (Object[]) msg.obj;
            String platformName = (String) objs[0];
            HashMap<String, Object> infoData = (HashMap<String, Object>) objs[1];

            String userInfoStr = "";
            // The profile map is rendered as JSON text starting at zero indent, then every
            // angle-bracket tag is stripped before parsing.
            userInfoStr = toJsonObject(userInfoStr, infoData);
            userInfoStr = removeTags(userInfoStr);
            LogUtil.debug(platformName + "  " + userInfoStr);

            String openID = "";
            String nickName = "";
            int gender = 0;// 0男，1女
            String userInfo = "";
            String imageUrl = "";
            // getString and getInt throw when a key is missing, which lands in the catch below;
            // the fallback chains only cover keys present with empty values.
            JSONObject jobj = new JSONObject(userInfoStr);

            if (QQ.NAME.equals(platformName)) {
                // For QQ the open ID is the platform's stored user ID, not a profile field.
                openID = ((String) objs[2]);
                nickName = jobj.getString("nickname");
                // Any gender text other than the exact match maps to 1.
                gender = "男".equals(jobj.getString("gender")) ? 0 : 1;
                userInfo = "";
                imageUrl = jobj.getString("figureurl_2");
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = jobj.getString("figureurl_qq_2");
                }
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = jobj.getString("figureurl");
                }
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "http://file1.images.example/Logoimage/logo.png";
                }
            } else if (SinaWeibo.NAME.equals(platformName)) {
                openID = String.valueOf(jobj.getInt("id"));
                nickName = jobj.getString("name");
                gender = "m".equals(jobj.getString("gender")) ? 0 : 1;
                userInfo = "";
                imageUrl = jobj.getString("avatar_hd");
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "http://file1.images.example/Logoimage/logo.png";
                }
            } else if (TencentWeibo.NAME.equals(platformName)) {
                openID = jobj.getString("openid");
                nickName = jobj.getString("nick");
                // sex is shifted down by one, so 1 gives 0 and 2 gives 1.
                gender = jobj.getInt("sex") - 1;
                userInfo = jobj.getString("email");
                imageUrl = jobj.getString("head");
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = "http://file1.images.example/Logoimage/logo.png";
                } else {
                    // A non-empty head URL gets "/100" appended.
                    imageUrl += "/100";
                }
            }
            // All three platforms end in the same updateUserInfo call with LoginResponseHandler
            // action 0, like one-tap login.
            ObjFactoryManager.getUserApi().updateUserInfo(openID, nickName, gender, "", userInfo, imageUrl, new LoginResponseHandler(0));
        } catch (Exception e) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            ToastUtils.showLongToast(this, R.string.login_error);
        }
    }

    /**
     * One instance per request; action selects how onFinish reads the reply, and response is
     * filled only by onSuccess.
     */
    class LoginResponseHandler extends AsyncHttpResponseHandler {
        private int action; // 0 一键登录或第三方登录，1 注册，2帐号登录
        private String response;

        public LoginResponseHandler(int action) {
            this.action = action;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            // Decoded with the platform default charset.
            response = new String(bytes);
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
            // Failure leaves response null, so onFinish falls through to the error toast.
            LogUtil.error("AppLoginActivity", bytes != null ? new String(bytes) : "");
            if (throwable != null) {
                LogUtil.debug("AppLoginActivity", throwable);
            }
        }

        @Override
        public void onFinish() {
            // onFinish runs after either onSuccess or onFailure, so the dialog is dismissed on
            // both paths.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            switch (action) {
                case 0:
                    // ExecuteInfo "1" means success; "0" with a non-empty Info shows the server's
                    // text; every other case, and any JSON or number-format exception, ends in the
                    // generic login_error toast.
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            LogUtil.debug("TestData1", "loginOrRegist response " + response);
                            JSONObject result = new JSONObject(response);
                            String executeInfo = result.getString("ExecuteInfo");
                            if (executeInfo != null) {
                                if ("1".equals(executeInfo)) {
                                    UserInfo addLoginUser = new UserInfo();
                                    JSONObject userInfoJSON = result.getJSONObject("UserInfo");
                                    addLoginUser.setUserID(Integer.parseInt(userInfoJSON.getString("UserID")));
                                    addLoginUser.setOnlyKeyCode(userInfoJSON.getString("OnlyKeyCode"));
                                    addLoginUser.setNickName(userInfoJSON.getString("NickName"));
                                    addLoginUser.setGender(Integer.parseInt(userInfoJSON.getString("Gender")));
                                    addLoginUser.setTelePhone(userInfoJSON.getString("TelePhone"));
                                    addLoginUser.setIsMember(Integer.parseInt(userInfoJSON.getString("IsMember")));
                                    addLoginUser.setHasMoney(Double.parseDouble(userInfoJSON.getString("HasMoney")));
                                    addLoginUser.setRegisterDateTime(TimeFormatUtil.formatTimestamp(userInfoJSON
                                            .getString("RegisterDateTime")));
                                    addLoginUser.setlV(Integer.parseInt(userInfoJSON.getString("LV")));
                                    addLoginUser.setPaySum(Double.parseDouble(userInfoJSON.getString("PaySum")));
                                    addLoginUser.setContinuousReport(Integer.parseInt(userInfoJSON.getString("ContinuousReport")));
                                    addLoginUser.setLastLoginDateTime(TimeFormatUtil.formatTimestamp(userInfoJSON
                                            .getString("LastLoginDateTime")));
                                    addLoginUser.setImageUrl(userInfoJSON.getString("ImageUrl"));
                                    addLoginUser.setIsLoginUser(1);

                                    // The record is flagged as the logged-in user and saved, then
                                    // finishWithResult closes the screen; the return skips the
                                    // error toast.
                                    boolean success = ObjFactoryManager.getUserApi().saveUser(addLoginUser);
                                    LogUtil.debug("TestData1", "addLoginUserInfo " + success);
                                    finishWithResult();
                                    return;
                                } else if ("0".equals(executeInfo)) {
                                    String info = result.getString("Info");
                                    if (!TextUtils.isEmpty(info)) {
                                        ToastUtils.showLongToast(AppLoginActivity.this, info);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.debug("TestData1", e);
                        }
                    }
                    ToastUtils.showLongToast(AppLoginActivity.this, R.string.login_error);
                    break;
                case 1:
                    // Registration re-enables the next button first, since onClick disabled it.
                    nextButton.setEnabled(true);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            LogUtil.debug("TestData1", "regist response " + response);
                            JSONObject result = new JSONObject(response);
                            String executeInfo = result.getString("ExecuteInfo");
                            if (executeInfo != null) {
                                if ("1".equals(executeInfo)) {
                                    // Checking login mode runs onCheckedChanged, which clears the
                                    // phone field, so the registered number is written back right
                                    // after.
                                    loginModeGroup.check(R.id.rb_mobile_login);// 选中登录
                                    ToastUtils.showLongToast(AppLoginActivity.this, R.string.regist_suc);
                                    phoneEdit.setText(phoneNumber);
                                    return;
                                } else if ("0".equals(executeInfo)) {
                                    String info = result.getString("Info");
                                    if (!TextUtils.isEmpty(info)) {
                                        ToastUtils.showLongToast(AppLoginActivity.this, info);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.debug("TestData1", e);
                        }
                    }
                    ToastUtils.showLongToast(AppLoginActivity.this, R.string.regist_error);
                    break;
                case 2:
                    // Account login re-enables the next button that onClick disabled, then parses
                    // the reply exactly as action 0 does.
                    nextButton.setEnabled(true);
                    if (!TextUtils.isEmpty(response)) {
                        try {
                            LogUtil.debug("TestData1", "login response " + response);
                            JSONObject result = new JSONObject(response);
                            String executeInfo = result.getString("ExecuteInfo");
                            if (executeInfo != null) {
                                if ("1".equals(executeInfo)) {
                                    UserInfo addLoginUser = new UserInfo();
                                    JSONObject userInfoJSON = result.getJSONObject("UserInfo");
                                    addLoginUser.setUserID(Integer.parseInt(userInfoJSON.getString("UserID")));
                                    addLoginUser.setOnlyKeyCode(userInfoJSON.getString("OnlyKeyCode"));
                                    addLoginUser.setNickName(userInfoJSON.getString("NickName"));
                                    addLoginUser.setGender(Integer.parseInt(userInfoJSON.getString("Gender")));
                                    addLoginUser.setTelePhone(userInfoJSON.getString("TelePhone"));
                                    addLoginUser.setIsMember(Integer.parseInt(userInfoJSON.getString("IsMember")));
                                    addLoginUser.setHasMoney(Double.parseDouble(userInfoJSON.getString("HasMoney")));
                                    addLoginUser.setRegisterDateTime(TimeFormatUtil.formatTimestamp(userInfoJSON
                                            .getString("RegisterDateTime")));
                                    addLoginUser.setlV(Integer.parseInt(userInfoJSON.getString("LV")));
                                    addLoginUser.setPaySum(Double.parseDouble(userInfoJSON.getString("PaySum")));
                                    addLoginUser.setContinuousReport(Integer.parseInt(userInfoJSON.getString("ContinuousReport")));
                                    addLoginUser.setLastLoginDateTime(TimeFormatUtil.formatTimestamp(userInfoJSON
                                            .getString("LastLoginDateTime")));
                                    addLoginUser.setImageUrl(userInfoJSON.getString("ImageUrl"));
                                    addLoginUser.setIsLoginUser(1);

                                    boolean success = ObjFactoryManager.getUserApi().saveUser(addLoginUser);
                                    LogUtil.debug("TestData1", "addLoginUserInfo " + success);
                                    finishWithResult();
                                    return;
                                } else if ("0".equals(executeInfo)) {
                                    String info = result.getString("Info");
                                    if (!TextUtils.isEmpty(info)) {
                                        ToastUtils.showLongToast(AppLoginActivity.this, info);
                                        return;
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.debug("TestData1", e);
                        }
                    }
                    ToastUtils.showLongToast(AppLoginActivity.this, R.string.login_error);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Handles two chained replies: mode 0 checks a lottery-end result and, on ExecuteInfo 1,
     * deletes local record recordId and requests the logged-in user's data with a mode 1 handler;
     * mode 1 saves that data and broadcasts a login on success. Exceptions are only printed and
     * failures ignored.
     */
    class UserInfoResponseHandler extends AsyncHttpResponseHandler {

        private int mode; // 0 抽奖结束回调；1 获取用户信息
        private int recordId;// 抽奖记录Id

        public UserInfoResponseHandler(int mode) {
            this.mode = mode;
        }

        public UserInfoResponseHandler(int mode, int recordId) {
            this.mode = mode;
            this.recordId = recordId;
        }

        @Override
        public void onSuccess(int i, Header[] headers, byte[] bytes) {
            try {
                String response = new String(bytes);
                if (!TextUtils.isEmpty(response)) {
                    if (mode == 0) {
                        LogUtil.debug("AppLoginActivity", "endedToLottery onSuccess response " + response);
                        ResponseExecuteInfo resIfno = ObjFactoryManager.getGsonParser().parse(response, ResponseExecuteInfo.class);
                        if (resIfno != null && 1 == resIfno.getExecuteInfo()) {
                            boolean success = ObjFactoryManager.getLotteryApi().deleteLotteryRecord(recordId);
                            LogUtil.debug("AppLoginActivity", "deleteLotteryRecord " + success);

                            UserInfo userInfo = ObjFactoryManager.getUserApi().getLoginUser();
                            if (userInfo != null) {
                                ObjFactoryManager.getUserApi().fetchUserInfo(userInfo.getUserID(), new UserInfoResponseHandler(1));
                            }
                        }
                    } else if (1 == mode) {
                        LogUtil.debug("AppLoginActivity", "getUserInfoByUserID onSuccess response " + response);
                        UserInfo serverUserInfo = ObjFactoryManager.getGsonParser().parse(response, UserInfo.class);
                        if (serverUserInfo != null) {
                            LogUtil.debug("AppLoginActivity",
                                    "getUserInfoByUserID serverUserInfo hasMoney " + serverUserInfo.getHasMoney());
                            boolean success = ObjFactoryManager.getUserApi().saveUser(serverUserInfo);
                            if (success) {
                                LogUtil.debug("AppLoginActivity", "addLoginUserInfo true");
                                MyApplication.sendLoginBroadcast();
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // More than 10 characters, so 11 or more, enables the code and next buttons and shows the
        // clear icon; 10 or fewer disables them and hides it.
        if (s.length() > 10) {
            getIdentifyButton.setEnabled(true);
            nextButton.setEnabled(true);
            clearImage.setVisibility(View.VISIBLE);
        } else {
            getIdentifyButton.setEnabled(false);
            nextButton.setEnabled(false);
            clearImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    // 选中登录或者注册
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Switching modes cancels a running countdown before the form is reset.
        try {
            if (handler != null && pendingTask != null) {
                handler.removeCallbacks(pendingTask);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (R.id.rb_mobile_login == checkedId) {// 登录
            isRegistMode = false;
            phoneEdit.setHint(R.string.login_write_mobile_phone);
            // Clearing the phone field fires onTextChanged, which disables both buttons until a
            // new number is typed.
            phoneEdit.setText("");
            phoneEdit.requestFocus();
            identifyLayout.setVisibility(View.GONE);
            passwordEdit.setHint(R.string.login_write_password);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.setText("");
            nextButton.setText(R.string.login_text);
            forgetPasswordText.setVisibility(View.VISIBLE);
        } else if (R.id.rb_mobile_regist == checkedId) {// 选中注册
            isRegistMode = true;
            phoneEdit.setHint(R.string.regist_write_mobile_phone);
            phoneEdit.setText("");
            phoneEdit.requestFocus();

            identifyLayout.setVisibility(View.VISIBLE);
            identifyEdit.setHint(R.string.write_identify_code);
            identifyEdit.setText("");
            // Only the text is reset here; the enabled state follows onTextChanged.
            getIdentifyButton.setText(R.string.get_identify_code);

            String hintNomal = getResources().getString(R.string.regist_write_password);
            String hintTips = getResources().getString(R.string.password_tips);
            passwordEdit.setHint(hintNomal + hintTips);
            // VISIBLE_PASSWORD already contains the PASSWORD bits, so the OR gives the
            // visible-password variation and the register password shows in plain text.
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            passwordEdit.setText("");
            nextButton.setText(R.string.regist_text);
            forgetPasswordText.setVisibility(View.GONE);
        }
    }

    private void finishWithResult() {
        // LotteryRecordLoader runs on a new thread; then the login broadcast goes out and result
        // code 233 is set with the launch intent before the activity finishes.
        new Thread(new LotteryRecordLoader(this)).start();
        MyApplication.sendLoginBroadcast();
        setResult(233, launchIntent);
        finish();
    }

    public String removeTags(String html) {
        // Removes every span from < to the next >, ignoring case, then trims; "a<b>c" becomes
        // "ac", and this applies inside string values of the JSON text too.
        return Pattern.compile("<[^>]+>", Pattern.CASE_INSENSITIVE).matcher(html).replaceAll("").trim();
    }

    // 格式化成json格式
    private String toJsonObject(final String tabSpace, final HashMap<String, Object> hash) {
        // Writes each entry on its own line one tab deeper than tabSpace, recursing into nested
        // maps and lists; strings go through JSONObject.quote and other values use toString, null
        // giving null. A top-level map with a=1 gives "{\n\t"a":1\n}", and entry order follows
        // HashMap iteration.
        StringBuffer jhash = new StringBuffer();
        final String tabSpace2 = tabSpace + '\t';
        jhash.append("{\n");
        int ii = 0;
        Object value;
        for (Map.Entry<String, Object> m : hash.entrySet()) {
            if (ii++ > 0) {
                jhash.append(",\n");
            }
            jhash.append(tabSpace2).append('"').append(m.getKey()).append("\":");
            value = m.getValue();
            if (value instanceof HashMap) {
                jhash.append(toJsonObject(tabSpace2, (HashMap<String, Object>) value));
            } else if (value instanceof ArrayList) {
                jhash.append(toJsonArray(tabSpace2, (ArrayList<Object>) value));
            } else if (value instanceof String) {
                jhash.append(JSONObject.quote((String) value));
            } else {
                jhash.append(value);
            }
        }
        jhash.append('\n').append(tabSpace).append('}');
        return jhash.toString();
    }

    // 格式化成json数组格式
    private String toJsonArray(final String tabSpace, final ArrayList<Object> hashArray) {
        // Same layout as toJsonObject for list elements, one per line without keys; an empty list
        // gives "[", a blank line, then tabSpace and "]".
        StringBuffer jhashArray = new StringBuffer();
        final String tabSpace2 = tabSpace + '\t';
        jhashArray.append("[\n");
        int ii = 0;
        for (Object value : hashArray) {
            if (ii++ > 0) {
                jhashArray.append(",\n");
            }
            jhashArray.append(tabSpace2);
            if (value instanceof HashMap) {
                jhashArray.append(toJsonObject(tabSpace2, (HashMap<String, Object>) value));
            } else if (value instanceof ArrayList) {
                jhashArray.append(toJsonArray(tabSpace2, (ArrayList<Object>) value));
            } else if (value instanceof String) {
                jhashArray.append(JSONObject.quote((String) value));
            } else {
                jhashArray.append(value);
            }
        }
        jhashArray.append('\n').append(tabSpace).append(']');
        return jhashArray.toString();
    }

    // 侧滑回调
    private class DefaultInteractListener implements SlidingLayer.OnInteractListener {

        @Override
        public void onOpen() {

        }

        @Override
        public void onShowPreview() {

        }

        @Override
        public void onClose() {

        }

        @Override
        public void onOpened() {

        }

        @Override
        public void onPreviewShowed() {

        }

        @Override
        public void onClosed() {
            // Only onClosed acts: closing the phone panel cancels the latest countdown runnable.
            try {
                if (handler != null && pendingTask != null) {
                    handler.removeCallbacks(pendingTask);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private class IconSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private TextView tv;
        private ImageView iv;

        public IconSizeListener(TextView tv, ImageView iv) {
            this.tv = tv;
            this.iv = iv;
        }

        @Override
        public void onGlobalLayout() {
            // Runs on a layout pass once the label is measured: the icon becomes a square of the
            // label's width, 120 px giving 120 by 120, then the listener removes itself so later
            // layouts leave the icon alone.
            int width = tv.getWidth();

            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(width, width);
            iv.setLayoutParams(imgParams);

            ViewTreeObserver obs = tv.getViewTreeObserver();
            obs.removeGlobalOnLayoutListener(this);
        }
    }
}
