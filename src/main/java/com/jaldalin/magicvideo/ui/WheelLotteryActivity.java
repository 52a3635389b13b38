/*
 * Runs the wheel lottery screen. onCreate sizes the wheel frame from the screen width, picks the
 * title by lottery type, and binds LotteryService. The spin button gets a record from the service
 * and rotates the arrow 15 turns plus the record's angle. The rotation's listener starts two
 * alternating light-blink chains when the rotation starts. When it ends, the listener saves the
 * record, updates the lottery configuration, posts message 0 to show the result dialog, and starts
 * an upload thread for a logged-in user. Closing, going back or a failed draw returns result code
 * 245 with the service key. LotteryResponseHandler handles the server replies: on success it
 * deletes the local record and then saves the refreshed user.
 */
package com.jaldalin.magicvideo.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.LotteryRecord;
import com.jaldalin.magicvideo.model.ResponseExecuteInfo;
import com.jaldalin.magicvideo.model.UserInfo;
import com.jaldalin.magicvideo.service.LotteryService;
import com.jaldalin.magicvideo.ui.widget.CustomLotteryDialog;
import com.jaldalin.magicvideo.util.DensityUtil;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.LotteryUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 转盘抽奖
 * 
 */
public class WheelLotteryActivity extends Activity implements Handler.Callback, View.OnClickListener {

	/** 旋转大背景 */
	ImageView wheelImage;
	/** 旋转杠杆 */
	private ImageView arrowImage;
	/** 一些闪亮的珠宝 */
	private ImageView lightImage1;
	private ImageView lightImage2;
	/** 旋转按钮 */
	private ImageView buttonImage;

	/**
	 * Fifty alpha frames per light, played one after another; each frame's listener starts the
	 * next frame.
	 */
	private List<Animation> lightAnimations1;
	private List<Animation> lightAnimations2;
	/** 旋转动画时长 */
	private long animationDuration;

	private Handler handler;

	/**
	 * -1 when the launching intent has no "lotteryServiceKey" extra; returned to the caller in
	 * every result.
	 */
	int lotteryServiceKey;
	/**
	 * Set on spin; read by the result dialog and by the rotation-end listener that saves it.
	 */
	LotteryRecord lotteryRecord;
	/**
	 * The launching intent is reused as the result data, with the service key added.
	 */
	Intent intent;

	/** 抽奖类型，默认登录抽奖 */
	private int lotteryType;
	/** 抽奖Service */
	LotteryService lotteryService;
	UserInfo userInfo;

	/**
	 * Spin checks lotteryService for null, so a service that is not yet connected is treated as a
	 * failed draw.
	 */
	private ServiceConnection serviceConnection = new LotteryServiceConnection3(this);

	@Override
	public boolean handleMessage(Message msg) { // 发送过来的消息
		// Message 0 is posted only at the end of the rotation, after lotteryRecord has been set by
		// the spin.
		if (msg.what == 0) {
			CustomLotteryDialog dialog = new CustomLotteryDialog(
					WheelLotteryActivity.this, R.style.lottery_dialog) ;
			dialog.setContent(lotteryRecord.getLotteryName());
			dialog.setOkClickListener(new LotteryResultClickListener(WheelLotteryActivity.this, dialog));
			dialog.show();

		}
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wheel_lottery);

		intent = getIntent();
		lotteryServiceKey = intent.getIntExtra("lotteryServiceKey", -1);
		LogUtil.info("WheelLotteryActivity", "lotteryServiceKey " + lotteryServiceKey);
		lotteryType = intent.getIntExtra("lotteryType", 0);

		if (lotteryType != 0) {
			((ImageView)findViewById(R.id.iv_lottery_title)).setImageResource(R.drawable.share_lottery_title);
		}

		handler = new Handler(this);

		// The wheel fills the screen width less padding on both sides. For example, if dpToPx
		// gives 96 on a 1080-px screen, width = 1080 - 192 = 888, the frame is 888 px tall with a
		// -48 px top margin, scale = 888 / 578 ≈ 1.54, and the button is about 227 px.
		int paddingX = DensityUtil.dpToPx(this, 32F);
		int width = MyApplication.getScreenWidth() - paddingX * 2;
		FrameLayout frameLayout = (FrameLayout)findViewById(R.id.frame_lottery);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, width);
		layoutParams.setMargins(paddingX, -paddingX / 2, paddingX, 0);
		frameLayout.setLayoutParams(layoutParams);
		LogUtil.info("WheelLotteryActivity", "height " + width);
		// Scale against a 578-unit reference width; the button's 148 units are multiplied by it.
		float density = width / 578F;
		LogUtil.info("WheelLotteryActivity", "scale " + density);

		wheelImage = (ImageView)findViewById(R.id.iv_lottery_wheel);
		lightImage1 = (ImageView)findViewById(R.id.iv_lottery_light1);
		lightImage2 = (ImageView)findViewById(R.id.iv_lottery_light2);
		arrowImage = (ImageView)findViewById(R.id.iv_lottery_arrow);
		buttonImage = (ImageView)findViewById(R.id.iv_lottery_btn);

		int buttonWidth = (int)(148F * density);
		FrameLayout.LayoutParams buttonLayoutParams = new FrameLayout.LayoutParams(buttonWidth, buttonWidth);
		buttonLayoutParams.gravity = Gravity.CENTER;
		buttonImage.setLayoutParams(buttonLayoutParams);
		buttonImage.setOnClickListener(this);
		findViewById(R.id.ib_close).setOnClickListener(this);

		userInfo = ObjFactoryManager.getUserApi().getLoginUser();

		Bundle bundle = new Bundle();
		// "userId" is put in the service intent only when a user is logged in.
		if (userInfo != null) {
			bundle.putInt("userId", userInfo.getUserID());
		}
		Intent intent = new Intent(this, LotteryService.class);
		intent.putExtras(bundle);

		// BIND_AUTO_CREATE creates the service if needed; onDestroy unbinds it.
		bindService(intent, serviceConnection, BIND_AUTO_CREATE);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.ib_close == id) {
			// setResult must come before finish for the caller to receive code 245 and the key.
			intent.putExtra("lotteryServiceKey", lotteryServiceKey);
			setResult(245, intent);
			finish();
		} else if (R.id.iv_lottery_btn == id) {
			// 旋转按钮单击事件处理
			if (lotteryService != null) {
				lotteryRecord = lotteryService.getLotteryRecord(lotteryServiceKey);
				if (lotteryRecord != null) {
					// The record's display percent is used directly as the final angle in degrees.
					int angle = lotteryRecord.getDisPlayPercent();
					LogUtil.debug("WheelLotteryActivity", "angle " + angle);
					arrowImage.startAnimation(createRotateAnimation(angle));
					// Disabling the button stops a second spin from restarting the rotation.
					buttonImage.setEnabled(false);
					return ;
				}
			}
			ToastUtils.showToast(WheelLotteryActivity.this, "Sorry,抽奖失败!");
			intent.putExtra("lotteryServiceKey", lotteryServiceKey);
			setResult(245, intent);
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		// 结果须在结束前设置
		intent.putExtra("lotteryServiceKey", lotteryServiceKey);
		setResult(245, intent);
		super.onBackPressed();
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(serviceConnection);
	}

	/**
	 * 创建旋转动画
	 */
	private Animation createRotateAnimation(int angle) {
		// Rotates about the arrow's centre from 0 to 5400 + angle degrees; e.g. angle 90 gives
		// 5490, and fillAfter leaves the arrow resting at 90.
		Animation animation = new RotateAnimation(0, 360 * 15 + angle, Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		// Integer division: any angle below 360 gives 15 * 500 = 7500 ms, and angle 400 gives 16 *
		// 500 = 8000 ms. The value is kept in animationDuration for the lights.
		long duration = (angle / 360 + 15) * 500;
		animationDuration = duration;
		animation.setDuration(duration);
		animation.setFillAfter(true); // 设置动画结束的位置在指定角度内
		animation.setInterpolator(WheelLotteryActivity.this, android.R.anim.accelerate_decelerate_interpolator);
		animation.setAnimationListener(new LotteryAnimationListener());
		return animation;
	}

	/**
	 * 创建灯光动画
	 */
	private void prepareLightAnimations() {
		// Splits animationDuration - 1000 ms into 50 steps along the accelerate-decelerate curve,
		// which makes short steps at both ends and long ones in the middle. Each half is then
		// stored in reverse (i = 0 to slot 24, i = 24 to slot 0, i = 25 to slot 49, i = 49 to slot
		// 25), so the blinking goes slow, then fast, then slow again.
		AccelerateDecelerateInterpolator interpolator = new AccelerateDecelerateInterpolator();
		lightAnimations1 = new ArrayList<Animation>();
		lightAnimations2 = new ArrayList<Animation>();
		long total = 0;
		int frameCount = 50;
		SparseArray<Long> durations = new SparseArray<Long>();
		for (int i = 0; i < frameCount; i++) {
			float input = (i + 1) / (float)frameCount;
			float output = interpolator.getInterpolation(input);
			// The interpolation reaches 1 at the last step, so the steps add up to
			// animationDuration - 1000; e.g. 6500 ms for a 7500 ms spin, ending the lights about a
			// second before the arrow stops.
			long currentTime = (long)(output * (animationDuration - 1000));
			long duration = currentTime - total;
			total = currentTime;
			if (i < frameCount / 2F) {
				durations.put((int)(frameCount / 2F - 1 - i), duration);
			} else {
				durations.put((int)(i + frameCount / 2F - 1 - (i - frameCount / 2F) * 2), duration);
			}
		}
		for (int j = 0; j < frameCount; j++) {
			// For even j the first light fades 1 to 0 and the second 0 to 1, and the reverse for
			// odd j, so the two lights always alternate.
			Animation animation = new AlphaAnimation((j + 1) % 2, (j + 2) % 2);
			animation.setFillAfter(true);
			// The first loop fills every slot from 0 to 49, so each lookup here has a value.
			Long duration = durations.get(j);
			total += duration;
			animation.setDuration(duration);
			animation.setAnimationListener(new LotteryAnimationListener(0, j));
			lightAnimations1.add(animation);
			Animation animation2 = new AlphaAnimation(j % 2, (j + 1) % 2);
			animation2.setFillAfter(true);
			animation2.setDuration(duration);
			animation2.setAnimationListener(new LotteryAnimationListener(1, j));
			lightAnimations2.add(animation2);
		}
	}

	class LotteryAnimationListener implements Animation.AnimationListener {

		final WheelLotteryActivity activity = WheelLotteryActivity.this;
		private int animationType;
		/**
		 * -1 marks the rotation listener; 0 or above is a light frame index, with animationType 0
		 * or 1 choosing the light.
		 */
		private int frameIndex = -1;

		public LotteryAnimationListener() {

		}

		public LotteryAnimationListener(int animationType, int frameIndex) {
			this.animationType = animationType;
			this.frameIndex = frameIndex;
		}

		@Override
		public void onAnimationStart(Animation animation) {
			if (frameIndex < 0) {
				// The lights are prepared when the rotation starts, after createRotateAnimation
				// has set animationDuration, which they depend on.
				prepareLightAnimations();
				lightImage1.startAnimation(lightAnimations1.get(0));
				lightImage2.startAnimation(lightAnimations2.get(0));
			}
		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (frameIndex < 0) {
				// The save and the configuration update run while the log arguments are built, so
				// they happen whatever the log level.
				LogUtil.debug("WheelLotteryActivity", "保存中奖记录：" + ObjFactoryManager.getLotteryApi().saveLotteryRecord(lotteryRecord));
				LogUtil.debug(
						"WheelLotteryActivity",
						"修改抽奖配置："
								+ (lotteryType == 0 ? LotteryUtil.recordLoginLottery(WheelLotteryActivity.this)
										: LotteryUtil.recordShareLottery(WheelLotteryActivity.this)));
				handler.sendEmptyMessage(0);
				if (userInfo != null) {
					// The upload thread runs only for a logged-in user; the local record is saved
					// either way.
					new Thread(new LotteryRecordRunnable(this)).start();
				}
			} else {
				if (animationType == 0) {
					// Each frame starts the next until the 50th, where the chain stops.
					if (frameIndex < lightAnimations1.size() - 1) {
						lightImage1.startAnimation(lightAnimations1.get(frameIndex + 1));
					}
				} else if (animationType == 1) {
					if (frameIndex < lightAnimations2.size() - 1) {
						lightImage2.startAnimation(lightAnimations2.get(frameIndex + 1));
					}
				}
			}
		}

	}

	/**
	 * callbackType 0 handles the lottery-completion reply and 1 the user refresh that follows it;
	 * lotteryRecordId names the local record to delete.
	 */
	class LotteryResponseHandler extends AsyncHttpResponseHandler {

		private int callbackType;

		private int lotteryRecordId;

		public LotteryResponseHandler(int callbackType) {
			this.callbackType = callbackType;
		}

		public LotteryResponseHandler(int callbackType, int lotteryRecordId) {
			this.callbackType = callbackType;
			this.lotteryRecordId = lotteryRecordId;
		}

		@Override
		public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
			try {
				String response = new String(responseBody);
				if (!TextUtils.isEmpty(response)) {
					if (callbackType == 0) {
						LogUtil.debug("WheelLotteryActivity", "endedToLottery onSuccess response " + response);
						ResponseExecuteInfo executeInfo = ObjFactoryManager.getGsonParser().parse(response,
								ResponseExecuteInfo.class);
						// Only ExecuteInfo 1 deletes the local record and triggers the type 1
						// refresh of the logged-in user.
						if (executeInfo != null && 1 == executeInfo.getExecuteInfo()) {
							LogUtil.debug("WheelLotteryActivity", "deleteLotteryRecord " + ObjFactoryManager.getLotteryApi().deleteLotteryRecord(lotteryRecordId));
							// 成功后更新用户信息
							UserInfo userInfo = ObjFactoryManager.getUserApi().getLoginUser();
							if (userInfo != null) {
								ObjFactoryManager.getUserApi().fetchUserInfo(userInfo.getUserID(), new LotteryResponseHandler(1));
							}
						}
					} else if (callbackType == 1) {
						LogUtil.debug("WheelLotteryActivity", "getUserInfoByUserID onSuccess response " + response);
						UserInfo userInfo = ObjFactoryManager.getGsonParser().parse(response, UserInfo.class);
						if (userInfo != null) {
							LogUtil.debug("WheelLotteryActivity", "getUserInfoByUserID serverUserInfo hasMoney "
									+ userInfo.getHasMoney());
							if (ObjFactoryManager.getUserApi().saveUser(userInfo)) {
								LogUtil.debug("WheelLotteryActivity", "addLoginUserInfo true");
								MyApplication.sendLoginBroadcast();
							}
						}
					}
				}
			} catch (Exception e) {
				// Parse or save errors are logged and swallowed, so the screen is not affected.
				LogUtil.error("WheelLotteryActivity", "MyAsyncHttpResponseHandler onSuccess e" + e.toString());
				e.printStackTrace();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

		}

	}

}
