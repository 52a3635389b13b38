/*
 * Compares the installed app version with version records from the server and asks the activity's
 * handler to show an update prompt. The body is stored on success and read in onFinish. Version
 * strings become integers by removing their dots, and the installed one also loses any -debug
 * suffix. Message 1 is sent when the installed version is below the record's useVersion, and
 * message 2 when it is only below versionNumber. Before either is sent, the record's download
 * client value is left in lastMessage. When no prompt is sent, the activity is added as an
 * observer of lotteryService if the login lottery should show.
 */
package com.jaldalin.magicvideo.ui;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.jaldalin.magicvideo.ObjFactoryManager;
import com.jaldalin.magicvideo.model.VersionInfo;
import com.jaldalin.magicvideo.util.LogUtil;
import com.jaldalin.magicvideo.util.LotteryUtil;

import java.util.List;

import org.apache.http.Header;

class VersionCheckHandler extends AsyncHttpResponseHandler {
	private String body;
	final MainFragmentActivity activity;

	VersionCheckHandler(final MainFragmentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] responseBody) {
		body = new String(responseBody);
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] responseBody,
			final Throwable error) {

	}

	@Override
	public void onFinish() {
		if (!TextUtils.isEmpty(body)) {
			LogUtil.log("version=>" + body);
			try {
				final List<VersionInfo> versions = ObjFactoryManager.getGsonParser()
						.parseList(body, VersionInfo.class);
				if (versions != null) {
					// Example: versionName 1.2.3-debug becomes 123-debug and then 123. Any other
					// suffix makes parseInt throw, and the catch below logs the error.
					final int curVersion = Integer
							.parseInt(activity
									.getPackageManager()
									.getPackageInfo(activity.getPackageName(),
											0).versionName.replace(".", "")
									.replace("-debug", ""));
					LogUtil.log("curVersion " + curVersion);
					for (final VersionInfo version : versions) {
						// Only records with versionID 1 are checked, and the first one that leads
						// to a prompt ends onFinish.
						if (version.getVersionID() == 1) {
							final int quicklyVersion = Integer.parseInt(version
									.getUseVersion().replace(".", ""));
							LogUtil.log("useVersion " + quicklyVersion);
							// Example: installed 120 with useVersion 130 sends 1. Installed 130
							// with useVersion 130 and versionNumber 140 sends 2.
							if (curVersion < quicklyVersion) {
								activity.lastMessage = version
										.getDownLoadClient();
								activity.handler.sendEmptyMessage(1);
								// Returning here skips the lottery observer registration below.
								return;
							}
							final int neweastVersion = Integer.parseInt(version
									.getVersionNumber().replace(".", ""));
							LogUtil.log("neweastVersion " + neweastVersion);
							if (curVersion < neweastVersion) {
								activity.lastMessage = version
										.getDownLoadClient();
								activity.handler.sendEmptyMessage(2);
								return;
							}
						}
					}
				}
			} catch (final Exception e) {
				// Parse and package lookup errors are only logged, and the lottery check below
				// still runs.
				LogUtil.logException(e);
			}
		}
		// Reached when the body is empty, when no prompt was needed or when an error was caught.
		if (LotteryUtil.shouldShowLoginLottery(activity)&&activity.lotteryService!=null) {
			activity.lotteryService.addObserver(activity);
		}
	}
	
	
	
}
