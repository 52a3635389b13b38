/*
 * Runs delayed window updates for a PlayerContainerFragment through its host activity. Code 0
 * re-applies the landscape full-screen and hidden-navigation flags, and code 1 hides the video
 * info label. The fragment posts both codes with a one-second delay.
 */
package com.jaldalin.magicvideo.ui.resource;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import com.jaldalin.magicvideo.util.LogUtil;

class FragmentOrientationHandler extends Handler {
	final PlayerContainerFragment fragment;

	FragmentOrientationHandler(PlayerContainerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		// Needs the fragment's activity field, which setupPlayer sets.
		case 0:
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				LogUtil.log("configuration",
						"LANDSCAPE>=ICE_CREAM_SANDWICH");
				fragment.activity.getWindow().getDecorView().setSystemUiVisibility(flag);
			}
			fragment.activity.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			break;
		case 1:
			if (fragment.videoInfo != null)
				fragment.videoInfo.setVisibility(View.GONE);
			break;
		}
	}
}
