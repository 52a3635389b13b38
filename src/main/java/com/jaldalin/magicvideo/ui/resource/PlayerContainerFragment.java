/*
 * Fragment form of the player container, which also turns a completed share into a lottery offer.
 * The player path matches the activity form. setupPlayer binds the views, sizes the portrait
 * container, registers every controller callback, calls setupContent and wires the video view, and
 * orientation changes resize the container and toggle the full-screen flags. After a successful
 * share that LotteryUtil allows, the fragment registers itself with the host's LotteryService.
 * onIndexAssigned stores the index it receives, and onLotteryDataLoaded opens
 * WheelLotteryActivity. unregisterLotteryObserver removes the registration by that index.
 */
package com.jaldalin.magicvideo.ui.resource;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.jumpingbeans.JumpingBeans;
import com.jaldalin.magicvideo.service.LotteryService;
import com.jaldalin.magicvideo.ui.MainFragmentActivity;
import com.jaldalin.magicvideo.ui.WheelLotteryActivity;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.LotteryUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import java.util.HashMap;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoView;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class PlayerContainerFragment extends Fragment implements
		PlatformActionListener, LotteryService.LotteryObserver, IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener,
		MediaController.OnClosedListener, MediaController.OnFullScreenListener, MediaController.OnGetCurrentFrameListener, MediaController.OnHiddenListener,
		MediaController.OnRePlayListener, MediaController.OnShareListener, MediaController.OnShownListener {
	public ViewGroup topBar;
	public FrameLayout videoContainer;
	public String videoPath;
	public TextView videoInfo;
	public JumpingBeans jumpingBeans;
	public LinearLayout.LayoutParams containerParams;
	public int portraitHeight;
	public MediaController mediaController;
	public VideoView videoView;
	/**
	 * Index received through onIndexAssigned. It keys both the wheel activity extra and observer
	 * removal, and stays 0 if none was assigned.
	 */
	private int lotteryIndex;
	public boolean loading = false;

	/**
	 * Host activity; setupPlayer sets it, and the lottery methods cast it to MainFragmentActivity.
	 */
	Activity activity;

	public void setupPlayer(Activity activity, View rootView) {
		this.activity = activity;

		topBar = (ViewGroup) rootView.findViewById(R.id.top_bar);
		videoContainer = (FrameLayout) rootView.findViewById(R.id.video_container);
		// Example: a 720-pixel screen width gives 720 * 9 / 16 = 405.
		portraitHeight = MyApplication.getScreenWidth() * 9 / 16;
		containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, portraitHeight);
		videoInfo = (TextView) rootView.findViewById(R.id.video_info);
		jumpingBeans = new JumpingBeans.Builder().appendJumpingDots(videoInfo).build();

		// Media Controller
		mediaController = new MediaController(activity);
		mediaController.setOnClosedListener(this);
		mediaController.setOnShareListener(this);
		mediaController.setOnRePlayListener(this);
		mediaController.setOnGetCurrentFrameListener(this);
		mediaController.setOnFullScreenListener(this);
		mediaController.setOnHiddenListener(this);
		mediaController.setOnShownListener(this);

		setupContent();

		// VideoView
		videoView = (VideoView) rootView.findViewById(R.id.video_view);
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setMediaController(mediaController);
		mediaController.setAnchorView(videoView);
		mediaController.hide();
	}

	// 由子类实现，在创建MediaController之后、获取VideoView之前调用
	public abstract void setupContent();

	/**********************************************************/
	/***********************分享回调********************************/
	/**********************************************************/
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		Log.d(getClass().getSimpleName(), "PlatformActionListener onComplete");
		// ShareSDK success callback. The cast below throws ClassCastException if the host is not a
		// MainFragmentActivity, and registration is skipped when the service is null.
		if (LotteryUtil.shouldShowShareLottery(activity)) {
			LotteryService mLotteryService = ((MainFragmentActivity) activity).getLotteryService();
			if (mLotteryService != null) {
				mLotteryService.addObserver(this);
			}
		}
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		throwable.printStackTrace();
	}

	@Override
	public void onCancel(Platform platform, int i) {
	}

	/**********************************************************/
	/*********************抽奖回调**********************************/
	/**********************************************************/
	@Override
	public void onIndexAssigned(int index) {
		// Must arrive before onLotteryDataLoaded, which passes this index to the wheel activity.
		this.lotteryIndex = index;
	}

	@Override
	public void onLotteryDataLoaded() {
		LogUtil.log(getClass().getSimpleName(), " observerLotteryDataLoaded");

		// The share-lottery condition is checked again here, not only at registration. Because the
		// host activity calls startActivityForResult, the result goes to the activity, not to this
		// fragment.
		if (LotteryUtil.shouldShowShareLottery(activity)) {
			Intent intent = new Intent(activity, WheelLotteryActivity.class);
			intent.putExtra("lotteryServiceKey", lotteryIndex);
			intent.putExtra("lotteryType", 1);

			activity.startActivityForResult(intent, 0);
		}
	}

	public void unregisterLotteryObserver() {
		// Any failure, including a host that is not a MainFragmentActivity, is caught and printed
		// rather than thrown.
		try {
			LotteryService mLotteryService = ((MainFragmentActivity) activity).getLotteryService();
			if (mLotteryService != null)
				mLotteryService.removeObserver(lotteryIndex);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**********************************************************/
	/***********************播放器回调******************************/
	/**********************************************************/
	// MediaPlayer ready
	@Override
	public void onPrepared(IMediaPlayer mp) {
		// Code 1 hides the info label one second after playback is ready.
		orientationHandler.sendEmptyMessageDelayed(1, 1000);
		loading = false;
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		// Closes the player before showing the toast. Code 200 picks the progressive-playback
		// message and any other code the unknown-error text; returning true marks the error as
		// handled.
		onClose();
		int msg;
		switch (what) {
		case 200:
			msg = R.string.videoview_error_text_invalid_progressive_playback;
			break;
		default:
			msg = R.string.videoview_error_text_unknown;
		}

		ToastUtils.showToast(activity, msg);

		return true;
	}

	@Override
	public void onHidden() {
		// Re-applies hidden navigation and full screen whenever the controller hides in landscape,
		// since the system drops the hide-navigation flag when the user touches the screen.
		switch (activity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			LogUtil.log("configuration", "newConfig.orientation=ORIENTATION_LANDSCAPE");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				LogUtil.log("configuration", "LANDSCAPE>=ICE_CREAM_SANDWICH");
				activity.getWindow().getDecorView().setSystemUiVisibility(flag);
			}
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		}
	}

	@Override
	public void onShown() {

	}

	@Override
	public void onClose() {
		// Returns to portrait if needed, then stops playback, collapses the container to zero
		// height and GONE, and shows the top bar; exceptions are logged.
		switch (activity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			break;
		}
		try {
			if (videoView != null) {
				videoView.setVideoLayout(1);
				videoView.close();
				videoView.stopPlayback();
			}
			mediaController.hide();

			containerParams.height = 0;
			videoContainer.setLayoutParams(containerParams);
			videoContainer.setVisibility(View.GONE);
			topBar.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	@Override
	public void onShare() {
	}

	@Override
	public void onRePlay() {
		try {
			// The label is hidden again by code 1 after the next onPrepared.
			videoInfo.setVisibility(View.VISIBLE);
			videoView.setVideoPath(videoPath);
			videoView.requestFocus();
			videoView.start();
		} catch (Exception e) {
			LogUtil.logException(e);
		}
	}

	@Override
	public boolean onGetCurrentFrame() {
		// The capture runs on a new thread and reports back through screenshotHandler.
		new Thread(new FrameCaptureTask2(this)).start();
		return false;
	}

	@Override
	public void onFullScreen() {
		// Requests the opposite orientation; sizing for it is applied in onConfigurationChanged.
		switch (activity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
		videoView.setVideoLayout(1);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mediaController.hide();
		// Landscape makes the container as tall as the screen width, sets the full-screen flags
		// and schedules code 0 to re-apply them after one second. Other orientations clear those
		// flags and restore portraitHeight. The top bar's visibility is not changed here.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			LogUtil.log("configuration", "newConfig.orientation=ORIENTATION_LANDSCAPE");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				LogUtil.log("configuration", "LANDSCAPE>=ICE_CREAM_SANDWICH");
				activity.getWindow().getDecorView().setSystemUiVisibility(flag);
			}
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			containerParams.height = MyApplication.getScreenWidth();
			orientationHandler.sendEmptyMessageDelayed(0, 1000);
			break;
		default:
			LogUtil.log("configuration", "newConfig.orientation=ORIENTATION_PORTRAIT");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				LogUtil.log("configuration", "PORTRAIT>=ICE_CREAM_SANDWICH");
				activity.getWindow().getDecorView().setSystemUiVisibility(0);
			} else {
				LogUtil.log("configuration", "PORTRAIT<ICE_CREAM_SANDWICH");
				// Before ICE_CREAM_SANDWICH, setFlags with a zero value under the FULLSCREEN mask
				// clears that bit; clearFlags then clears it on every version.
				activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			containerParams.height = portraitHeight;
			break;
		}
		// Setting the shared params object again is what makes the new height take effect.
		videoContainer.setLayoutParams(containerParams);
	}

	/**
	 * Created during construction with this fragment. Both handlers bind to the constructing
	 * thread's Looper, and their messages read fields that setupPlayer sets.
	 */
	private Handler orientationHandler = new FragmentOrientationHandler(PlayerContainerFragment.this);
	/**
	 * Package-private so the capture task can post its result here.
	 */
	Handler screenshotHandler = new FragmentScreenshotHandler(PlayerContainerFragment.this);
}
