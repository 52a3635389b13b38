/*
 * Base activity that embeds a VideoView and a MediaController from the ijk media library and
 * handles the controller's callbacks. setupPlayer must run first. It binds the views, sets the
 * portrait container height to 9/16 of the screen width, registers this class for every controller
 * callback, calls the subclass hook setupContent, and wires the video view. Orientation drives the
 * layout: onFullScreen requests the opposite orientation, and onConfigurationChanged resizes the
 * container and toggles the full-screen flags. Two handlers deliver delayed window updates and
 * screenshot toasts.
 */
package com.jaldalin.magicvideo.ui.resource;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaldalin.magicvideo.MyApplication;
import com.jaldalin.magicvideo.R;
import com.jaldalin.magicvideo.library.jumpingbeans.JumpingBeans;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.ToastUtils;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.MediaController;
import tv.danmaku.ijk.media.widget.VideoView;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
public abstract class PlayerContainerActivity extends ActionBarActivity implements
		IMediaPlayer.OnErrorListener, IMediaPlayer.OnPreparedListener, MediaController.OnClosedListener,
		MediaController.OnFullScreenListener, MediaController.OnGetCurrentFrameListener, MediaController.OnHiddenListener,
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
	 * Cleared by onPrepared once the player is ready.
	 */
	public boolean loading = false;

	/**
	 * Host activity used for window, orientation and toast calls; it is null until setupPlayer
	 * runs.
	 */
	Activity activity;

	public void setupPlayer(Activity activity, View rootView) {
		this.activity = activity;

		topBar = (ViewGroup) rootView.findViewById(R.id.top_bar);
		videoContainer = (FrameLayout) rootView.findViewById(R.id.video_container);
		// Example: a 1080-pixel screen width gives 1080 * 9 / 16 = 607 after integer division, a
		// 16:9 box.
		portraitHeight = MyApplication.getScreenWidth() * 9 / 16;
		containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, portraitHeight);
		videoInfo = (TextView) rootView.findViewById(R.id.video_info);
		if (videoInfo == null)
			LogUtil.log("VideoView videoInfo null");
		jumpingBeans = new JumpingBeans.Builder().appendJumpingDots(videoInfo).build();

		// Media Controller
		mediaController = new MediaController(activity);
		mediaController.setOnClosedListener(this);
		mediaController.setOnRePlayListener(this);
		mediaController.setOnGetCurrentFrameListener(this);
		mediaController.setOnFullScreenListener(this);
		mediaController.setOnHiddenListener(this);
		mediaController.setOnShownListener(this);
		mediaController.setOnShareListener(this);

		setupContent();

		// VideoView
		videoView = (VideoView) rootView.findViewById(R.id.video_view);
		if (videoView == null)
			LogUtil.log("VideoView videoView null");
		videoView.setOnPreparedListener(this);
		videoView.setOnErrorListener(this);
		videoView.setMediaController(mediaController);
		mediaController.setAnchorView(videoView);
		mediaController.hide();
	}

	// MediaPlayer ready
	@Override
	public void onPrepared(IMediaPlayer mp) {
		// Code 1 hides the video info label one second from now.
		orientationHandler.sendEmptyMessageDelayed(1, 1000);
		loading = false;
	}

	/**
	 * 由子类实现，在创建MediaController之后、获取VideoView之前调用。
	 */
	public abstract void setupContent();

	/**
	 * Tears the player down first, which leaves landscape and collapses the container. It then
	 * maps the error code: 200 selects the progressive-playback message, and any other code
	 * selects the unknown-error message. Returning true reports the error as handled.
	 */
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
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
		// In landscape, each time the controller hides, this re-applies the hidden-navigation and
		// full-screen flags, because the system clears the hide-navigation flag when the user
		// touches the screen.
		switch (activity.getResources().getConfiguration().orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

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
		// Leaves landscape first, then stops playback and collapses the container to zero height
		// and GONE. Any exception from these steps is logged, not thrown.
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
			// The label is hidden again by code 1, one second after the new playback is prepared.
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
		// The capture runs on a new thread, and its outcome returns through screenshotHandler as a
		// toast.
		new Thread(new FrameCaptureTask(this)).start();

		return false;
	}

	@Override
	public void onFullScreen() {
		// Toggles between the two orientations; the container size and window flags for the new
		// one are set in onConfigurationChanged.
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
		// Landscape turns on full screen, sets the container height to the screen width, hides the
		// top bar and posts code 0 to re-apply the flags after one second. Any other orientation
		// clears the system UI flags and full screen, and restores portraitHeight and the top bar.
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

				activity.getWindow().getDecorView().setSystemUiVisibility(flag);
			}
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			containerParams.height = MyApplication.getScreenWidth();
			orientationHandler.sendEmptyMessageDelayed(0, 1000);
			topBar.setVisibility(View.GONE);
			break;
		default:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				activity.getWindow().getDecorView().setSystemUiVisibility(0);
			} else {
				// Before ICE_CREAM_SANDWICH, setFlags with a zero value under the FULLSCREEN mask
				// clears that bit; clearFlags below clears it again on every version.
				activity.getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			}
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			containerParams.height = portraitHeight;
			topBar.setVisibility(View.VISIBLE);
			break;
		}
		// The shared params object is set again so the new height takes effect.
		videoContainer.setLayoutParams(containerParams);
	}

	/**
	 * Field initializers run during construction, so both handlers bind to the Looper of the
	 * thread that constructs this activity.
	 */
	private Handler orientationHandler = new ActivityOrientationHandler(PlayerContainerActivity.this);
	
	 /**
	  * Package-private so FrameCaptureTask can post its result here.
	  */
	 Handler screenshotHandler = new ActivityScreenshotHandler(PlayerContainerActivity.this);
}
